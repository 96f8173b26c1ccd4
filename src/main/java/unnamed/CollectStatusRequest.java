/*
 * Sends a form request with empty params to a URL built from a type and an id list, and reads the
 * reply text as a boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

public class CollectStatusRequest extends DefaultFormApi {

    public CollectStatusRequest(String type, List<Long> idList) {
        super(KeApiUrls.getBatchDeleteExcludedFavoritesUrl(type, idList),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String data) throws DecodeResponseException {
        return decodeBoolean(data);
    }

    public Boolean decodeBoolean(String data) {
        // Boolean.valueOf gives true only for the text "true" in any letter case; any other reply,
        // null included, gives false.
        return Boolean.valueOf(data);
    }
}

/*
 * Sends a form request with empty params to the getBatchDeleteFavoritesUrl address for a type and
 * an id list, and reads the reply text as a boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

public class LikeStatusRequest extends DefaultFormApi {

    public LikeStatusRequest(String type, List<Long> idList) {
        super(KeApiUrls.getBatchDeleteFavoritesUrl(type, idList),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String data) throws DecodeResponseException {
        return decodeBoolean(data);
    }

    public Boolean decodeBoolean(String data) {
        // Only "true", in any letter case, gives true; any other text, or null, gives false.
        return Boolean.valueOf(data);
    }
}

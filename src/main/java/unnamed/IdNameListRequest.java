/*
 * Requests a list of IdName entries for an int and an id array, both encoded into the URL, with
 * empty form parameters.
 */
package unnamed;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IdNameListRequest extends RawListApi {
    @Override
    protected Object parseItem(Object value) throws DecodeResponseException {
        return parseIdNames(value);
    }

    public IdNameListRequest(int i, int[] iArr, ApiCallback apiCallback) {
        super(ExerciseApiUrls.getSolutionKeypointsUrl(i, iArr), RequestParams.EMPTY_FORM_INSTANCE, apiCallback);
    }

    protected List<IdName> parseIdNames(Object value) throws DecodeResponseException {
        // The anonymous TypeToken subclass carries the generic List<IdName> type so that Gson
        // builds typed elements. The value is parsed from its toString text.
        return (List) GsonHelper.getGson().fromJson(value.toString(), new TypeToken<List<IdName>>() {
        }.getType());
    }
}

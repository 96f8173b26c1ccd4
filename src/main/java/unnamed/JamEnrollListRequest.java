/*
 * Fetches the jam enroll list with empty form params and decodes the raw response string into a
 * JamEnroll through the shared Gson, via an overridable parse method.
 */
package unnamed;

import com.vallenix.android.essay.feature.jam.data.JamEnroll;
import com.vallenix.android.network.exception.DecodeResponseException;

public class JamEnrollListRequest extends BaseFormApi<RequestParams.EmptyParams, JamEnroll> {

    public JamEnrollListRequest() {
        super(JamApiUrls.getEnrollListUrl(), ApiParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public JamEnroll decodeResponse(String rawData) throws DecodeResponseException {
        return parseJamEnrollList(rawData);
    }

    protected JamEnroll parseJamEnrollList(String rawData) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rawData, JamEnroll.class);
    }
}

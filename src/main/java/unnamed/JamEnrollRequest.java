/*
 * Form request, with no parameters, to the forecast enroll-list endpoint; the JSON body is turned
 * into a JamEnroll by the shared Gson instance.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.JamEnroll;

public class JamEnrollRequest extends BaseFormApi<RequestParams.EmptyParams, JamEnroll> {
    @Override
    public JamEnroll decodeResponse(String s) throws DecodeResponseException {
        return parseJamEnroll(s);
    }

    public JamEnrollRequest() {
        super(ForecastUrls.enrollListUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected JamEnroll parseJamEnroll(String s) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(s, JamEnroll.class);
    }
}

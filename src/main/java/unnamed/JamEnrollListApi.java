/*
 * Fetches the enroll list from the default Android base with no parameters and decodes the JSON
 * text into a JamEnroll with the shared Gson. Because the class is generic, decodeResponse returns
 * JamEnroll directly.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.JamEnroll;

/**
 * 报名详情。
 */
public class JamEnrollListApi extends BaseFormApi<RequestParams.EmptyParams, JamEnroll> {

    @Override
    public JamEnroll decodeResponse(String s) throws DecodeResponseException {
        return parseJamEnroll(s);
    }

    public JamEnrollListApi() {
        super(JamUrls.getEnrollListUrl(),
              RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected JamEnroll parseJamEnroll(String s) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(s, JamEnroll.class);
    }
}

/*
 * Requests share info for a lecture with a token and empty form params, and decodes the whole
 * response body into a ShareInfo through JsonUtils, not the shared Gson.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

public class ShareInfoRequest extends ObjectApi {
    public ShareInfoRequest(String token, long lectureId) {
        super(KeApiUrls.getLectureShareInfoUrl(token, lectureId),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String s) throws DecodeResponseException {
        return decodeShareInfo(s);
    }

    public ShareInfo decodeShareInfo(String jsonStr) throws DecodeResponseException {
        return JsonUtils.fromJson(jsonStr, ShareInfo.class);
    }
}

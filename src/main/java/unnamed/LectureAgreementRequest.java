/*
 * Fetches a lecture's agreement URL for a product line without sending parameters, and decodes the
 * body with Gson as a JSON string.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class LectureAgreementRequest extends ObjectApi<RequestParams.EmptyParams, String> {
    public LectureAgreementRequest(String productLine, long lectureId) {
        super(PayApiUrls.getAgreementUrl(productLine, lectureId),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public String decodeResponse(String rsp) throws DecodeResponseException {
        return parseAgreementUrl(rsp);
    }

    public String parseAgreementUrl(String rsp) throws DecodeResponseException {
        // The body is read as a JSON string value, so a quoted value yields its unquoted text.
        return JsonMapper.getGson().fromJson(rsp, String.class);
    }

}

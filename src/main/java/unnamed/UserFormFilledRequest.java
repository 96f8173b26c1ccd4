/*
 * Asks whether the user has filled a lecture's form of a given type, with lectureId and type
 * carried in the URL, and reads the plain-text body as a Boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class UserFormFilledRequest extends ObjectApi<RequestParams, Boolean> {

    public UserFormFilledRequest(String productLine, long lectureId, int type) {
        super(PayApiUrls.getUserFormFilledUrl(productLine, lectureId, type),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String rsp) throws DecodeResponseException {
        return parseFilled(rsp);
    }

    public Boolean parseFilled(String rsp) throws DecodeResponseException {
        // There is no empty check here: a null or empty body gives false, and only "true" in any
        // letter case gives true.
        return Boolean.valueOf(rsp);
    }

}

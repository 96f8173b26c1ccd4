/*
 * Asks whether the user qualifies for offline lectures in a product line, sending no parameters,
 * and maps the plain-text body to a Boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class OfflineQualifiedRequest extends ObjectApi<RequestParams, Boolean> {

    public OfflineQualifiedRequest(String productLine) {
        super(PayApiUrls.getOfflineQualifiedUrl(productLine),
                RequestParams.EMPTY_FORM_INSTANCE);
    }


    @Override
    public Boolean decodeResponse(String rsp) throws DecodeResponseException {
        return parseQualified(rsp);
    }

    public Boolean parseQualified(String rsp) throws DecodeResponseException {
        if (StringUtils2.isEmpty(rsp)) {
            return null;
        }

        // An empty body gives null above. Otherwise the result is true only for "true" in any
        // letter case, so text such as "1" gives false.
        return Boolean.valueOf(rsp);
    }

}

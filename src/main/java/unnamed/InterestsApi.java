/*
 * Empty form request to the check-user-is-new URL, decoding the response body as an Integer.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class InterestsApi extends BaseFormApi<RequestParams.EmptyParams, Integer> {

    @Override
    public Integer decodeResponse(String json) throws DecodeResponseException {
        return parseInteger(json);
    }

    public InterestsApi(String appName) {
        super(InterestUrls.checkUserIsNewUrl(appName), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected Integer parseInteger(String json) throws DecodeResponseException {
        // Integer.valueOf needs plain decimal text such as "1"; other text throws
        // NumberFormatException, not DecodeResponseException.
        return Integer.valueOf(json);
    }
}

/*
 * Sends an empty form to one advice's feedback URL and reads the reply text as a boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class AdviceFeedbackRequest extends DefaultFormApi {
    public AdviceFeedbackRequest(long adviceId) {
        super(ImApiUrls.getAdviceFeedbackUrl(adviceId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        // True only for "true" in any letter case; any other text, null included, yields false.
        return Boolean.valueOf(content);
    }
}

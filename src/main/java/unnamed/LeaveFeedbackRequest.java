/*
 * Sends an empty form to one leave record's feedback URL and reads the reply as a boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class LeaveFeedbackRequest extends DefaultFormApi {
    public LeaveFeedbackRequest(long leaveId) {
        super(ImApiUrls.getLeaveFeedbackUrl(leaveId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        // True only for "true" ignoring case; any other text yields false.
        return Boolean.valueOf(content);
    }
}

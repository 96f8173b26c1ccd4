/*
 * Sends an enrollment request for one daily interview, addressed by episode type and interview id,
 * with an empty form, and reads the response body as a boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class DailyInterviewEnrollRequest extends DefaultFormApi<RequestParams.EmptyParams, Boolean> {
    @Override
    public Boolean decodeResponse(String rawData) throws DecodeResponseException {
        return parseResponse(rawData);
    }

    public DailyInterviewEnrollRequest(String episodeType, long dailyInterviewId) {
        super(InterviewUrls.dailyEnrollUrl(episodeType, dailyInterviewId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public Boolean parseResponse(String rawData) throws DecodeResponseException {
        // Boolean.valueOf gives true only for the text "true" in any letter case; any other body,
        // including null, gives false instead of throwing.
        return Boolean.valueOf(rawData);
    }
}

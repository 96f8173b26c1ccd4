/*
 * Despite its name, sends an empty form to the user-course URL carrying courseIds. The raw
 * response becomes true only when it reads "true" in any letter case.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class TicketTestRequest extends DefaultFormApi<RequestParams, Boolean> {
    public TicketTestRequest(String courseIds) {
        super(KeApiUrls.getUserCourseUrl(courseIds), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String raw) throws DecodeResponseException {
        return parseBoolean(raw);
    }

    public Boolean parseBoolean(String raw) throws DecodeResponseException {
        return Boolean.valueOf(raw);
    }
}

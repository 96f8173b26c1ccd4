/*
 * Sends an empty form to delete one notice by id and turns the reply text into a boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class DeleteNoticeRequest extends DefaultFormApi {
    public DeleteNoticeRequest(long noticeId) {
        super(ImApiUrls.getDeleteNoticeUrl(noticeId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    /**
     * Only "true", ignoring case, gives true; unlike its siblings, this parser declares no checked
     * exception.
     */
    public Boolean parseBoolean(String content) {
        return Boolean.valueOf(content);
    }
}

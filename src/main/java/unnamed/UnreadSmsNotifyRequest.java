/*
 * Sends an empty form to the SMS notify URL for a notice's unread users in a group and reads the
 * reply as a boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class UnreadSmsNotifyRequest extends DefaultFormApi {
    public UnreadSmsNotifyRequest(String groupId, long noticeId) {
        super(ImApiUrls.getUnreadSmsNotifyUrl(groupId, noticeId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        // Only "true", in any letter case, gives true.
        return Boolean.valueOf(content);
    }
}

/*
 * Recalls one at-me message, given by group id and message id, by sending an empty form.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * at_me recall message
 */
public class RecallAtMessageRequest extends DefaultFormApi {
    public RecallAtMessageRequest(String groupId, long messageId) {
        super(ImApiUrls.getRecallAtMessageUrl(groupId, messageId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        // Calls DefaultFormApi's own decoder, not the override above, so there is no loop; a
        // non-Boolean result fails the cast.
        return (Boolean) super.decodeResponse(content);
    }
}

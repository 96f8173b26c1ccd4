package unnamed;

/**
 * Deletes a group message (for everyone) by its sequence number.
 */
public class DeleteMessageRequest extends DeleteApi<RequestParams.EmptyParams, Void> {
    public DeleteMessageRequest(String groupId, long seq) {
        super(ImApiUrls.getGroupMessageUrl(groupId, seq), RequestParams.EMPTY_FORM_INSTANCE);
    }
}

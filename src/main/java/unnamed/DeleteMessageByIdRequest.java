package unnamed;

/**
 * Deletes a group message (for everyone) by its server message id.
 */
public class DeleteMessageByIdRequest extends DeleteApi<RequestParams.EmptyParams, Void> {
    public DeleteMessageByIdRequest(String groupId, long messageId) {
        super(ImApiUrls.getGroupMessageByIdUrl(groupId, messageId), RequestParams.EMPTY_FORM_INSTANCE);
    }
}

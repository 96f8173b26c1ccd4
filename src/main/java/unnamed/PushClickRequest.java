package unnamed;

/**
 * Empty-parameter form request reporting a push click, built from the user id and the ext value as
 * push_id.
 */
public class PushClickRequest extends DefaultFormApi<RequestParams.EmptyParams, Boolean> {
    public PushClickRequest(long userId, String ext) {
        super(PushUrls.pushClickUrl(userId, ext), RequestParams.EMPTY_FORM_INSTANCE);
    }
}

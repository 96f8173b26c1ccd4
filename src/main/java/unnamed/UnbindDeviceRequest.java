package unnamed;

/**
 * Empty-parameter form request aimed at the device-unbind URL, carrying uid as user_id and userId
 * as identifier.
 */
public class UnbindDeviceRequest extends DefaultFormApi<RequestParams.EmptyParams, Boolean> {
    public UnbindDeviceRequest(long uid, String userId) {
        super(PushUrls.unbindDeviceUrl(uid, userId), RequestParams.EMPTY_FORM_INSTANCE);
    }
}

/*
 * Empty-parameter form request with a Boolean result, aimed at the push device-bind URL for
 * userId.
 */
package unnamed;

public class BindDeviceRequest extends DefaultFormApi<RequestParams.EmptyParams, Boolean> {
    public BindDeviceRequest(String userId) {
        super(PushUrls.bindDeviceUrl(userId), RequestParams.EMPTY_FORM_INSTANCE);
    }
}

/*
 * Empty-parameter form request with a Boolean result, aimed at the push device-add URL for userId.
 */
package unnamed;

public class AddDeviceRequest extends DefaultFormApi<RequestParams.EmptyParams, Boolean> {
    public AddDeviceRequest(String userId) {
        super(PushUrls.addDeviceUrl(userId), RequestParams.EMPTY_FORM_INSTANCE);
    }
}

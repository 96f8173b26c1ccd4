/*
 * Calls the enroll URL for a jam with an empty form and, after the base post-processing, sends a
 * local enroll broadcast that carries the jam id.
 */
package unnamed;

import okhttp3.Response;

/**
 * 报名。
 */
public class JamEnrollApi extends FormApi<RequestParams.EmptyParams, Void> {

    private int jamId;

    public JamEnrollApi(int jamId) {
        // A null callback is passed when no result notification is needed.
        this(jamId, null);
    }

    public JamEnrollApi(int jamId, ApiCallback<Void> callback) {
        super(JamUrls.getEnrollUrl(jamId), RequestParams.EMPTY_FORM_INSTANCE, callback);
        this.jamId = jamId;
    }

    @Override
    public String apiName() {
        return JamEnrollApi.class.getName();
    }

    @Override
    public void onPostProcess(Response response, Void result) {
        handleEnrollResponse(response, result);
    }

    protected void handleEnrollResponse(Response response, Void result) {
        // Order matters: the base handling runs first, and only then does the enroll broadcast go
        // out.
        super.onPostProcess(response, result);
        MkdsBroadcaster.broadcastEnroll(jamId);
    }
}

/*
 * Submits a jam exercise through ExerciseStatusRequest and, after the base post-processing has
 * run, broadcasts a local submit event carrying the jam id.
 */
package unnamed;

import okhttp3.Response;

/**
 * 试卷提交。
 */
public class JamSubmitApi extends ExerciseStatusRequest {
    private int mkdsId;

    @Override
    public void onPostProcess(Response response, Void result) {
        handleSubmitResponse(response, result);
    }

    public JamSubmitApi(String prefix, int mkdsId, ApiCallback<Void> callback) {
        super(JamUrls.getSubmitExerciseUrl(prefix, mkdsId), callback);
        this.mkdsId = mkdsId;
    }

    protected void handleSubmitResponse(Response response, Void result) {
        // Base handling runs before the submit broadcast goes out.
        super.onPostProcess(response, result);
        MkdsBroadcaster.broadcastSubmit(mkdsId);
    }
}

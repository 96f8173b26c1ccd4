/*
 * Form request that marks a jam's exercise as submitted by posting status 1 to its submit URL,
 * with an optional callback.
 */
package unnamed;

public class ExerciseSubmitRequest extends FormApi<ExerciseSubmitRequest.ExerciseSubmitParams, Void> implements HasCategoryId {
    public ExerciseSubmitRequest(long jamId) {
        this(jamId, null);
    }

    public ExerciseSubmitRequest(long jamId, ApiCallback<Void> callback) {
        super(JamApiUrls.getExerciseSubmitUrl(jamId), new ExerciseSubmitParams(), callback);
    }

    @Override
    public int getCategoryId() {
        // The category id is the app config version, not anything derived from the jam.
        return AppConfig.getInstance().getVersion();
    }

    public static class ExerciseSubmitParams extends ApiParams {
        public ExerciseSubmitParams() {
            addParam("status", 1);
        }
    }
}

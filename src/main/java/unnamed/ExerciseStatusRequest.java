/*
 * Posts a form whose only field is status set to 1. The URL is either built from a course type and
 * exercise id or passed in directly, and the reply is typed as Void.
 */
package unnamed;

public class ExerciseStatusRequest extends FormApi<ParamsProvider, Void> {

    public static class StatusParams extends RequestParams {
        public StatusParams() {
            addParam("status", 1);
        }
    }

    public ExerciseStatusRequest(int courseType, int exerciseId, ApiCallback<Void> apiCallback) {
        this(ExerciseApiUrls.getSubmitExerciseAsyncUrl(courseType, exerciseId), apiCallback);
    }

    public ExerciseStatusRequest(String url, ApiCallback apiCallback) {
        super(url, new StatusParams(), apiCallback);
    }
}

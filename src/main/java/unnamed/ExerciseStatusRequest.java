package unnamed;

public class ExerciseStatusRequest extends FormApi<ParamsProvider, Void> {

    public static class StatusParams extends RequestParams {
        public StatusParams() {
            // The status is always 1. This request carries no other fields.
            addParam("status", 1);
        }
    }

    public ExerciseStatusRequest(int i, int i2, ApiCallback<Void> apiCallback) {
        this(ExerciseApiUrls.getSubmitExerciseAsyncUrl(i, i2), apiCallback);
    }

    public ExerciseStatusRequest(String str, ApiCallback apiCallback) {
        super(str, new StatusParams(), apiCallback);
    }
}

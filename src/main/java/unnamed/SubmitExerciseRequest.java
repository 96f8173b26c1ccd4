/*
 * Submits an exercise by sending the form field status=1 to the course set's async submit URL. The
 * response is typed Void and is not decoded.
 */
package unnamed;

public class SubmitExerciseRequest extends FormApi<ParamsProvider, Void> {

    public static class StatusParams extends RequestParams {
        public StatusParams() {
            addParam("status", 1);
        }
    }

    public SubmitExerciseRequest(String courseSet,
                                 int exerciseId) {
        super(PkApiUrls.submitExerciseUrl(courseSet, exerciseId),
                new StatusParams());
    }

}

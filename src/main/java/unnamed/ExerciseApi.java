package unnamed;

import com.vallenix.android.essay.data.question.Exercise;

/**
 * Blocking essay exercise calls; run them off the main thread (NetworkCalls.requestAsync).
 */
public class ExerciseApi {

    public static Exercise getExercise(long exerciseId) throws Exception {
        return NetworkCalls.requestObject(ApiUrls.exerciseUrl(exerciseId), null, Exercise.class, false);
    }

    /** Creates a keypoint exercise: keypointId and type are posted as form fields. */
    public static Exercise createKeypointExercise(int keypointId, int type) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("keypointId", keypointId);
        params.addParam("type", type);
        return new DefaultFormApi<RequestParams, Exercise>(ApiUrls.exercisesUrl(), params) {
            @Override
            public Exercise decodeResponse(String rawData) {
                return JsonUtils.fromJson(rawData, Exercise.class);
            }
        }.syncCall(null);
    }
}

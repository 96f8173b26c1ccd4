/*
 * Requests questions with solutions from the solutions URL for a course type. The constructors
 * chain from a material id, to MaterialParams, to an optional callback, which is null by default.
 * Each parseItem call decodes a response into a QuestionWithSolution with Gson. The course type is
 * kept for CourseAwareApi.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;

public class QuestionWithSolutionRequest
        extends ObjectListApi
        implements CourseAwareApi {

    public static class MaterialParams extends RequestParams {
        public MaterialParams(int materialId) {
            addParam("materialId", materialId);
        }

        /**
         * The no-argument form sends no materialId, leaving the caller to add any parameters.
         */
        public MaterialParams() {
        }
    }

    private final int courseType;

    public QuestionWithSolutionRequest(int courseType, int materialId) {
        this(courseType, new MaterialParams(materialId));
    }

    public QuestionWithSolutionRequest(int courseType, MaterialParams params) {
        // Passes a null callback to the full constructor.
        this(courseType, params, null);
    }

    public QuestionWithSolutionRequest(int courseType, MaterialParams params, ApiCallback callback) {
        super(ExerciseApiUrls.getSolutionsUrl(courseType), params, callback);
        this.courseType = courseType;
    }

    @Override
    public int getCourseType() {
        return courseType;
    }

    @Override
    protected Object parseItem(HttpResponse response) throws DecodeResponseException {
        return parseQuestion(response);
    }

    protected QuestionWithSolution parseQuestion(HttpResponse response)
            throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, QuestionWithSolution.class);
    }

    @Override
    public String apiName() {
        return QuestionWithSolutionRequest.class.getSimpleName();
    }
}

/*
 * Requests user answers for a set of ids sent as one comma-joined "ids" parameter to the
 * user-answers URL. Each parseItem call decodes a response into one UserAnswer with Gson. The
 * course type is kept for CourseAwareApi.
 */
package unnamed;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.network.exception.DecodeResponseException;

public class UserAnswerRequest2 extends ObjectListApi implements CourseAwareApi {
    public static class IdsParams extends RequestParams {
        public IdsParams(int[] ids) {
            // Ids are joined with "," so {4, 9} becomes "4,9".
            addParam("ids", CollectionUtils2.join(ids, ","));
        }
    }

    private final int courseType;

    public UserAnswerRequest2(int courseType, int[] ids) {
        super(ExerciseApiUrls.getUserAnswersUrl(courseType), new IdsParams(ids));
        this.courseType = courseType;
    }

    @Override
    protected Object parseItem(HttpResponse response) throws DecodeResponseException {
        return parseUserAnswer(response);
    }

    /**
     * parseItem delegates here, so a subclass overriding this changes how each answer is decoded.
     */
    protected UserAnswer parseUserAnswer(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, UserAnswer.class);
    }

    @Override
    public int getCourseType() {
        return courseType;
    }

    @Override
    public String apiName() {
        return UserAnswerRequest2.class.getSimpleName();
    }
}

/*
 * Requests the course list for one quiz, sending quizId as a parameter to the courses URL of
 * either the current course set prefix or a given one. parseItem decodes a response as a
 * CourseWithConfig through GsonHelper, and getCacheTime allows results to be cached for three
 * hours.
 */
package unnamed;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.concurrent.TimeUnit;

public class CourseListRequest extends ObjectListApi<CourseListRequest.QuizIdParams, CourseWithConfig> {

    public static class QuizIdParams extends RequestParams {

        public QuizIdParams(int quizId) {
            addParam("quizId", quizId);
        }
    }

    public CourseListRequest(int quizId) {
        super(CourseApi.getCoursesUrl(), new QuizIdParams(quizId));
    }

    public CourseListRequest(String prefix, int quizId) {
        super(CourseApi.buildCoursesUrl(prefix), new QuizIdParams(quizId));
    }

    @Override
    protected CourseWithConfig parseItem(HttpResponse response) throws DecodeResponseException {
        return parseCourseWithConfig(response);
    }

    protected CourseWithConfig parseCourseWithConfig(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, CourseWithConfig.class);
    }

    @Override
    public int getCacheTime() {
        // Three hours in seconds, which is 10800.
        return (int) TimeUnit.HOURS.toSeconds(3);
    }
}

package unnamed;

/**
 * Question list addresses, under the android base of the course prefix.
 */
public class QuestionListUrls extends ExerciseApiUrls {

    public static String buildQuestionListUrl(String coursePrefix) {
        return String.format("%s/questions/list", getAndroidBaseForPrefix(coursePrefix));
    }
}

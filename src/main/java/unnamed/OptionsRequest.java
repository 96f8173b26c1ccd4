/*
 * Requests the options of one exercise, from the URL built on QuestionUrls.exerciseUrl, with an
 * empty form. The course type is kept for CourseAwareApi.
 */
package unnamed;

public class OptionsRequest extends IntegerListApi<RequestParams.EmptyParams> implements CourseAwareApi {

    private final int courseType;
    public OptionsRequest(int courseType, int exerciseId) {
        super(ExerciseApiUrls.getExerciseOptionsUrl(courseType, exerciseId), RequestParams.EMPTY_FORM_INSTANCE);
        this.courseType = courseType;
    }

    @Override
    public int getCourseType() {
        return courseType;
    }

    @Override
    public String apiName() {
        return OptionsRequest.class.getSimpleName();
    }
}

/*
 * Describes a DELETE call with empty form parameters whose URL is built from an id and a count;
 * both values are kept, and the id is also returned as the course-aware id.
 */
package unnamed;

public class CountRequest extends DeleteApi<RequestParams.EmptyParams, Void> implements CourseAwareApi {
    private final int count;
    private final int id;

    public CountRequest(int i, int i2) {
        super(ExerciseApiUrls.getErrorUrl(i, i2), RequestParams.EMPTY_FORM_INSTANCE);
        this.id = i;
        this.count = i2;
    }

    @Override
    public int getId() {
        return this.id;
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public String apiName() {
        return CountRequest.class.getSimpleName();
    }
}

/*
 * Describes a DELETE call with empty form parameters whose URL comes from the first and third
 * constructor arguments. The second argument is kept only as count, and the first is returned as
 * the id.
 */
package unnamed;

public class ExerciseCountRequest extends DeleteApi<RequestParams.EmptyParams, Void> implements CourseAwareApi {
    private final int count;
    private final int id;

    protected ExerciseCountRequest(int i, int i2, int i3) {
        super(ExerciseApiUrls.getNoteByIdUrl(i, i3), RequestParams.EMPTY_FORM_INSTANCE);
        this.id = i;
        this.count = i2;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String apiName() {
        return ExerciseCountRequest.class.getSimpleName();
    }
}

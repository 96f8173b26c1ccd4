/*
 * Requests one tag by id from the tag URL with an empty form. The response is decoded with Gson
 * into a Tag. The course type is kept for CourseAwareApi.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.question.solution.Tag;

public class TagRequest extends JsonObjectApi implements CourseAwareApi {

    private final int courseType;

    public TagRequest(int courseType, int tagId) {
        super(ExerciseApiUrls.getTagUrl(courseType, tagId), RequestParams.EMPTY_FORM_INSTANCE);
        this.courseType = courseType;
    }

    @Override
    public int getCourseType() {
        return courseType;
    }

    @Override
    protected Object parseObject(HttpResponse response) throws DecodeResponseException {
        return parseTag(response);
    }

    /**
     * parseObject delegates here, so overriding this method changes the decoded type.
     */
    protected Tag parseTag(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, Tag.class);
    }

    @Override
    public String apiName() {
        return TagRequest.class.getSimpleName();
    }
}

/*
 * Requests laws for a set of ids, which DebugUtils.joinIds packs into a single "ids" parameter.
 * Each parseItem call decodes a response into one Law with Gson. The course type is kept for
 * CourseAwareApi.
 */
package unnamed;

import com.vallenix.android.business.question.data.Law;
import com.vallenix.android.network.exception.DecodeResponseException;

public class LawRequest extends ObjectListApi implements CourseAwareApi {
    public static class IdsParams extends RequestParams {
        public IdsParams(int[] ids) {
            addParam("ids", DebugUtils.joinIds(ids));
        }
    }

    private final int courseType;

    public LawRequest(int courseType, int[] ids) {
        super(ExerciseApiUrls.getLawsUrl(courseType), new IdsParams(ids));
        this.courseType = courseType;
    }

    @Override
    protected Object parseItem(HttpResponse response) throws DecodeResponseException {
        return parseLaw(response);
    }

    /**
     * parseItem delegates here, so a subclass overriding this changes how each item is decoded.
     */
    protected Law parseLaw(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, Law.class);
    }

    @Override
    public int getCourseType() {
        return courseType;
    }

    @Override
    public String apiName() {
        return LawRequest.class.getSimpleName();
    }
}

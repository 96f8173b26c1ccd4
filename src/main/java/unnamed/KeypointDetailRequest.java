/*
 * Requests one keypoint by id from the keypoint URL with an empty form. The response is decoded
 * with Gson into a KeypointDetail. The course type is kept for CourseAwareApi.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.KeypointDetail;

public class KeypointDetailRequest extends JsonObjectApi implements CourseAwareApi {
    private final int courseType;

    public KeypointDetailRequest(int courseType, int keypointId) {
        super(ExerciseApiUrls.getKeypointUrl(courseType, keypointId), RequestParams.EMPTY_FORM_INSTANCE);
        this.courseType = courseType;
    }

    @Override
    public int getCourseType() {
        return courseType;
    }

    @Override
    protected Object parseObject(HttpResponse response) throws DecodeResponseException {
        return parseKeypointDetail(response);
    }

    /**
     * parseObject delegates here, so overriding this method changes the decoded type.
     */
    protected KeypointDetail parseKeypointDetail(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, KeypointDetail.class);
    }

    @Override
    public String apiName() {
        return KeypointDetailRequest.class.getSimpleName();
    }
}

/*
 * Sends the keypoint id as the keypointId parameter to the giants URL for a course type, handled
 * as an IntegerListApi. The course type is kept for CourseAwareApi.
 */
package unnamed;

public class KeypointRequest extends IntegerListApi<KeypointRequest.KeypointParams> implements CourseAwareApi {

    private final int courseType;

    public KeypointRequest(int courseType, int keypointId) {
        super(ExerciseApiUrls.getGiantsUrl(courseType), new KeypointParams(keypointId));
        this.courseType = courseType;
    }

    @Override
    public int getCourseType() {
        return courseType;
    }

    public static class KeypointParams extends RequestParams {
        public KeypointParams(int keypointId) {
            addParam("keypointId", keypointId);
        }
    }

    @Override
    public String apiName() {
        return KeypointRequest.class.getSimpleName();
    }
}

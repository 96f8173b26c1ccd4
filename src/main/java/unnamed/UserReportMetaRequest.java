/*
 * Fetches one SimpleUserReportMeta object from a URL built from a course type and a user id, sends
 * empty form parameters, and parses the whole response body into that object.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.smallClass.data.SimpleUserReportMeta;

public class UserReportMetaRequest extends JsonObjectApi implements CourseAwareApi {
    private final int id;

    @Override
    protected Object parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseUserReportMeta(httpResponse);
    }

    /**
     * courseType is used in the URL and kept as the id. userId goes only into the URL.
     */
    public UserReportMetaRequest(int courseType, int userId) {
        super(ExerciseApiUrls.getSimpleReportMetaUrl(courseType, userId), RequestParams.EMPTY_FORM_INSTANCE);
        this.id = courseType;
    }

    protected SimpleUserReportMeta parseUserReportMeta(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, SimpleUserReportMeta.class);
    }

    @Override
    public String apiName() {
        return UserReportMetaRequest.class.getSimpleName();
    }

    @Override
    public int getId() {
        // Returns the course type, which the course-aware contract reads as the id.
        return this.id;
    }
}

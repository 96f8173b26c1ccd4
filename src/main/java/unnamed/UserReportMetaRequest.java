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
     * i is used in the URL and kept as the id. i2 goes only into the URL.
     */
    public UserReportMetaRequest(int i, int i2) {
        super(ExerciseApiUrls.getSimpleReportMetaUrl(i, i2), RequestParams.EMPTY_FORM_INSTANCE);
        this.id = i;
    }

    /**
     * Unlike UserReportRequest, this class enables no offline cache and gives no cache key.
     */
    protected SimpleUserReportMeta parseUserReportMeta(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, SimpleUserReportMeta.class);
    }

    @Override
    public String apiName() {
        return UserReportMetaRequest.class.getSimpleName();
    }

    @Override
    public int getId() {
        return this.id;
    }
}

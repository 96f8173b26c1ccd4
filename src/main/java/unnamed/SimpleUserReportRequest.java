/*
 * Fetches a simple user report as JSON from the URL LectureUrls builds from the prefix and uid,
 * and decodes the response body into SimpleUserReport; parseObject delegates to decodeReport,
 * which subclasses can override.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.smallClass.data.SimpleUserReport;

public class SimpleUserReportRequest extends JsonObjectApi<RequestParams, SimpleUserReport> {

    private final int userId;
    private final int reportId;

    @Override
    protected SimpleUserReport parseObject(HttpResponse response) throws DecodeResponseException {
        return decodeReport(response);
    }

    public SimpleUserReportRequest(String prefix, int userId, int uid, int reportId) {
        super(LectureUrls.getUserReportUrl(prefix, uid), null);

        this.userId = userId;
        this.reportId = reportId;
    }

    protected SimpleUserReport decodeReport(HttpResponse response) throws DecodeResponseException {
        return JsonUtils.fromJsonBuffer(response, SimpleUserReport.class);
    }
}

/*
 * Singleton repository that fetches a jam's position report with one blocking API call per
 * request, passing any API or abort exception to the caller.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;

public class JamPositionReportRepository extends BaseDataController {

    private static volatile JamPositionReportRepository instance;

    public static JamPositionReportRepository getInstance() {
        if (instance == null) {
            synchronized (JamPositionReport.class) {
                if (instance == null) {
                    instance = new JamPositionReportRepository();
                }
            }
        }
        return instance;
    }

    public JamPositionReport getJamPositionReport(int jamId, long dataVersion) throws ApiException, RequestAbortedException {
        // Requests the report with a null position id.
        return getJamPositionReport(jamId, dataVersion, null);
    }

    public JamPositionReport getJamPositionReport(int jamId, long dataVersion, String positionId) throws ApiException, RequestAbortedException {
        // The response is cast to JamPositionReport; dataVersion and positionId go into the
        // request unchanged.
        return (JamPositionReport) new JamPositionReportApi(jamId, dataVersion, positionId).syncCall(null);
    }

}

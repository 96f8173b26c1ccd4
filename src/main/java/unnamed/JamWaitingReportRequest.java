/*
 * Fetches the list of jams waiting for reports and decodes each raw list element into a
 * JamBriefReport.
 */
package unnamed;

import com.vallenix.android.essay.feature.jam.data.JamBriefReport;
import com.vallenix.android.network.exception.DecodeResponseException;

public class JamWaitingReportRequest extends RawListApi<ApiParams.EmptyParams, JamBriefReport> {

    public JamWaitingReportRequest() {
        super(JamApiUrls.getWaitingReportListUrl(), ApiParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected JamBriefReport parseItem(Object value) throws DecodeResponseException {
        return parseBriefReport(value);
    }

    protected JamBriefReport parseBriefReport(Object value) throws DecodeResponseException {
        // Each element is turned back into text with toString and reparsed by the double Gson, so
        // its toString must yield JSON.
        return GsonHelper.getDoubleGson().fromJson(value.toString(), JamBriefReport.class);
    }
}

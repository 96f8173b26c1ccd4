package unnamed;

import com.vallenix.android.essay.feature.jam.data.JamBriefReport;
import com.vallenix.android.network.exception.DecodeResponseException;

public class JamWaitingReportRequest extends RawListApi<ApiParams.EmptyParams, JamBriefReport> {

    public JamWaitingReportRequest() {
        super(JamApiUrls.getWaitingReportListUrl(), ApiParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected JamBriefReport parseItem(Object obj) throws DecodeResponseException {
        return parseBriefReport(obj);
    }

    protected JamBriefReport parseBriefReport(Object obj) throws DecodeResponseException {
        // Uses getDoubleGson, unlike the default Gson of the single-object requests.
        return GsonHelper.getDoubleGson().fromJson(obj.toString(), JamBriefReport.class);
    }
}

/*
 * Requests the label forecasts for a given uv and parses the response into a JamReportBrief.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;

public class JamReportBriefRequest extends JsonObjectApi<RequestParams.EmptyParams, JamReportBrief> {

    /**
     * A mutable static that ForecastReportCache reads as its fallback when no report-list version
     * is stored, so changing it changes that fallback everywhere.
     */
    public static int version = 0;

    @Override
    protected JamReportBrief parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseJamReportBrief(httpResponse);
    }

    public JamReportBriefRequest(long uv) {
        super(ForecastUrls.versionLabelForecastsUrl(uv), RequestParams.EMPTY_FORM_INSTANCE);
    }

    /**
     * Decoding is handed the whole HttpResponse through GsonHelper.fromJsonBuffer rather than a
     * body string.
     */
    protected JamReportBrief parseJamReportBrief(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, JamReportBrief.class);
    }
}

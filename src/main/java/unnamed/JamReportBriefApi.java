/*
 * Fetches jam report briefs for a version label, which is sent as the uv query parameter, and
 * decodes the raw response buffer into a JamReportBrief. Because the class is generic, parseObject
 * returns that type directly.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;

/**
 * Jam报告摘要列表。
 */
public class JamReportBriefApi extends JsonObjectApi<RequestParams.EmptyParams, JamReportBrief> {

    @Override
    protected JamReportBrief parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseJamReportBrief(httpResponse);
    }

    public JamReportBriefApi(long versionLabel) {
        super(JamUrls.getVersionLabelUrl(versionLabel), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected JamReportBrief parseJamReportBrief(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, JamReportBrief.class);
    }

    public static int reportBriefCount = 0;
}

/*
 * Fetches the version-label jam reports for a given update time and decodes the response buffer
 * straight into JamBriefReports with GsonHelper.
 */
package unnamed;

import com.vallenix.android.essay.feature.jam.data.JamBriefReports;
import com.vallenix.android.network.exception.DecodeResponseException;

public class JamBriefReportsRequest extends JsonObjectApi<RequestParams.EmptyParams, JamBriefReports> {
    public static int requestCount = 0;

    @Override
    protected JamBriefReports parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        // Delegates to the protected parseBriefReports, which a subclass may override to change
        // the decoding.
        return parseBriefReports(httpResponse);
    }

    public JamBriefReportsRequest(long jamUpdatedAt) {
        super(JamApiUrls.getVersionLabelUrl(jamUpdatedAt), ApiParams.EMPTY_FORM_INSTANCE);
    }

    protected JamBriefReports parseBriefReports(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, JamBriefReports.class);
    }
}

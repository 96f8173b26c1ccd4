/*
 * Fetches the waiting report list as a raw list and converts each item into an MkdsReportBrief.
 * Each item is turned back into text with toString and parsed with GsonHelper.getDoubleGson rather
 * than the default Gson.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;

public class MkdsReportBriefRequest extends RawListApi {
    @Override
    protected Object parseItem(Object o) throws DecodeResponseException {
        return parseMkdsReportBrief(o);
    }

    public MkdsReportBriefRequest() {
        super(ForecastUrls.waitingReportListUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected MkdsReportBrief parseMkdsReportBrief(Object o) throws DecodeResponseException {
        return GsonHelper.getDoubleGson().fromJson(o.toString(), MkdsReportBrief.class);
    }
}

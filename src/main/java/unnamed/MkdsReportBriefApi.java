/*
 * Fetches the waiting report list as a raw list and turns each item into an MkdsReportBrief.
 * Unlike the other list requests here, it parses with GsonHelper.getDoubleGson instead of getGson.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;

/**
 * 获取mkds的简要报告列表。
 */
public class MkdsReportBriefApi extends RawListApi {

    @Override
    protected Object parseItem(Object o) throws DecodeResponseException {
        return parseMkdsReportBrief(o);
    }

    public MkdsReportBriefApi() {
        super(JamUrls.getWaitingReportListUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected MkdsReportBrief parseMkdsReportBrief(Object o) throws DecodeResponseException {
        return GsonHelper.getDoubleGson().fromJson(o.toString(), MkdsReportBrief.class);
    }

}

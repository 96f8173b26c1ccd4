/*
 * Loads one jam's details from a URL keyed by prefix, jam id and version, and decodes the raw
 * response buffer into a Jam with GsonHelper.fromJsonBuffer. Offline caching is always enabled for
 * this request.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.Jam;

/**
 * jam详情。
 */
public class JamDetailApi extends JsonObjectApi {

    @Override
    protected Object parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseJam(httpResponse);
    }

    public JamDetailApi(String prefix, int jamId, long version) {
        super(JamUrls.getCdnJamUrl(prefix, jamId, version), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected Jam parseJam(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, Jam.class);
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }
}

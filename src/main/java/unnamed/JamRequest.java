/*
 * Loads a paper's jam from the CDN v3 URL, keyed by the cached update time, and decodes the
 * response buffer into a Jam.
 */
package unnamed;

import com.vallenix.android.essay.feature.jam.data.Jam;
import com.vallenix.android.network.exception.DecodeResponseException;

public class JamRequest extends JsonObjectApi<RequestParams.EmptyParams, Jam> {

    @Override
    protected Jam parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseJam(httpResponse);
    }

    public JamRequest(long cachedJamUpdatedAt, long paperId) {
        super(JamApiUrls.getCdnV3Url(cachedJamUpdatedAt, paperId), ApiParams.EMPTY_FORM_INSTANCE);
    }

    protected Jam parseJam(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, Jam.class);
    }

    @Override
    public boolean enableOfflineCache() {
        // Opts into the base class's offline cache.
        return true;
    }
}

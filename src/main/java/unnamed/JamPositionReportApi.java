/*
 * Requests a jam's position report with an optional paramToken and decodes it into a
 * JamPositionReport, either from a response object or from response text. Offline caching is
 * always on, isCacheEmptyResponse returns true, and the cache key pairs the current user id with
 * the version given to the constructor.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;

public class JamPositionReportApi extends JsonObjectApi {

    /**
     * Read only by getOfflineCacheVersionKey.
     */
    private long version;
    @Override
    protected Object parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseJamPositionReport(httpResponse);
    }

    @Override
    public Object decodeResponse(String s) throws DecodeResponseException {
        return parseJamPositionReport(s);
    }

    public JamPositionReportApi(int jamId, long version, String paramToken) {
        super(JamUrls.getNotesBase(jamId), buildParams(paramToken));
        this.version = version;
    }

    protected JamPositionReport parseJamPositionReport(HttpResponse httpResponse) throws DecodeResponseException {
        // Parses whatever text the response object's toString returns.
        return GsonHelper.getGson().fromJson(httpResponse.toString(), JamPositionReport.class);
    }

    protected JamPositionReport parseJamPositionReport(String s) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(s, JamPositionReport.class);
    }

    @Override
    public String getOfflineCacheVersionKey() {
        // Example: user 42 with version 3 gives "42_3"; a new version therefore produces a new key
        // for the same user.
        return UserSession.getInstance().getUserId() + "_" + version;
    }

    private static RequestParams buildParams(String paramToken) {
        RequestParams params = new RequestParams();
        // A null or empty token is left out, so the request then carries no parameters at all.
        if (!TextUtils.isEmpty(paramToken)) {
            params.addParam("paramToken", paramToken);
        }
        return params;
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }

    @Override
    public boolean isCacheEmptyResponse() {
        return true;
    }
}

/*
 * Fetches an ExerciseReport from the jam report URL with an optional paramToken and no fullStatus
 * parameter, and adds offline-cache settings chosen per instance. The caller decides through
 * cacheEnabled whether caching is on, and the cache key combines the current user id with the
 * supplied version, so entries differ by user and by version.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

public class ExerciseReportCacheApi extends BaseFormApi {

    /**
     * Version number used only to build the offline cache key.
     */
    private long version;
    private boolean cacheEnabled;

    @Override
    public Object decodeResponse(String s) throws DecodeResponseException {
        return parseExerciseReport(s);
    }

    public ExerciseReportCacheApi(int courseId, int exerciseId, long version, boolean cacheEnabled, String paramToken) {
        super(JamUrls.getJamReportUrl(courseId, exerciseId), buildParams(paramToken));
        this.version = version;
        this.cacheEnabled = cacheEnabled;
    }

    protected ExerciseReport parseExerciseReport(String s) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(s, ExerciseReport.class);
    }

    @Override
    public boolean enableOfflineCache() {
        return cacheEnabled;
    }

    @Override
    public String getOfflineCacheVersionKey() {
        // Example: user 42 with version 7 gives the key "42_7".
        return "" + UserSession.getInstance().getUserId() + "_" + version;
    }

    private static RequestParams buildParams(String paramToken) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(paramToken)) {
            params.addParam("paramToken", paramToken);
        }
        return params;
    }

    @Override
    public boolean isCacheEmptyResponse() {
        // Returns true for every instance, whatever cacheEnabled holds.
        return true;
    }

}

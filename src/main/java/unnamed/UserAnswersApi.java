/*
 * Fetches the user answers recorded for a jam as a raw list and turns each item into a UserAnswer
 * through its toString text and Gson. An optional paramToken is sent as a form parameter. Offline
 * caching is on only when the caller asks for it, and the cache key is the current user id alone.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * 获取用户答案列表。
 */
public class UserAnswersApi extends RawListApi {

    /**
     * Defaults to false, but each constructor sets it from its argument.
     */
    private boolean cacheEnabled = false;

    @Override
    protected Object parseItem(Object o) throws DecodeResponseException {
        return parseUserAnswer(o);
    }

    public UserAnswersApi(int jamId, boolean cacheEnabled, String paramToken,
            ApiCallback callback) {
        super(JamUrls.getJamUserAnswersUrl(jamId), buildParams(paramToken), callback);
        this.cacheEnabled = cacheEnabled;
    }

    public UserAnswersApi(int jamId, boolean cacheEnabled,
            ApiCallback callback) {
        // Delegates with a null token, which buildParams leaves out.
        this(jamId, cacheEnabled, null, callback);
    }

    protected UserAnswer parseUserAnswer(Object o) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(o.toString(), UserAnswer.class);
    }

    @Override
    public boolean enableOfflineCache() {
        return cacheEnabled;
    }

    @Override
    public String getOfflineCacheVersionKey() {
        // Example: user 42 gives the key "42"; no jam id or version is part of it, so every jam
        // shares one key for the same user.
        return "" + UserSession.getInstance().getUserId();
    }

    private static RequestParams buildParams(String paramToken) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(paramToken)) {
            params.addParam("paramToken", paramToken);
        }
        return params;
    }
}

/*
 * Fetches the course home menu as one HomeMenu object with no request parameters and turns on
 * offline caching. The cache key joins the session user id with six version counters, so a change
 * in any one of them gives a new key.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.CacheVersion;
import com.vallenix.android.uni.data.protal.HomeMenu;

public class HomeMenuRequest extends JsonObjectApi implements CourseAwareApi {
    private final int id;

    @Override
    protected Object parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseHomeMenu(httpResponse);
    }

    public HomeMenuRequest(int i) {
        super(ExerciseApiUrls.getMenuUrl(i), null);
        this.id = i;
    }

    protected HomeMenu parseHomeMenu(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, HomeMenu.class);
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getOfflineCacheVersionKey() {
        CacheVersion currentVersion = CourseVersionSync.getInstance().getCurrentVersion();
        // For example, user 7 with answer, commit, collect, error, note and quiz-switch versions 1
        // to 6 gives "7_1_2_3_4_5_6".
        return String.format("%s_%s_%s_%s_%s_%s_%s", Integer.valueOf(UserSession.getInstance().getUserId()), Long.valueOf(currentVersion.getLastAnswerVersion()), Long.valueOf(currentVersion.getLastCommitVersion()), Long.valueOf(currentVersion.getCollectVersion()), Long.valueOf(currentVersion.getErrorVersion()), Long.valueOf(currentVersion.getNoteVersion()), Long.valueOf(currentVersion.getQuizSwitchVersion()));
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }
}

/*
 * Fetches a SimpleUserReport and caches it offline under a key made of the session user id, three
 * version counters and a stored int. The deprecated constructor builds its URL from two ints and
 * stores the current quiz id from QuizManager. The other constructor builds its URL from a prefix
 * and its third argument, stores its second argument as the id, and stores its fourth in the key.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.CacheVersion;
import com.vallenix.android.smallClass.data.SimpleUserReport;

public class UserReportRequest extends JsonObjectApi implements CourseAwareApi {
    private final int id;
    private final int userId;

    @Override
    protected Object parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseUserReport(httpResponse);
    }

    @Deprecated
    public UserReportRequest(int i, int i2) {
        super(ExerciseApiUrls.getSimpleReportUrl(i, i2), null);
        this.id = i;
        this.userId = QuizManager.getInstance().getCurrentQuizId();
    }

    public UserReportRequest(String str, int i, int i2, int i3) {
        super(ExerciseApiUrls.getSimpleReportUrlForPrefix(str, i2), null);
        this.id = i;
        this.userId = i3;
    }

    protected SimpleUserReport parseUserReport(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, SimpleUserReport.class);
    }

    @Override
    public String getOfflineCacheVersionKey() {
        CacheVersion currentVersion = CourseVersionSync.getInstance().getCurrentVersion();
        // For example, session user 7 with answer 11, commit 12, quiz switch 13 and a stored value
        // of 4 gives "7_11_12_13_4".
        return String.format("%s_%s_%s_%s_%s", Integer.valueOf(UserSession.getInstance().getUserId()), Long.valueOf(currentVersion.getLastAnswerVersion()), Long.valueOf(currentVersion.getLastCommitVersion()), Long.valueOf(currentVersion.getQuizSwitchVersion()), Integer.valueOf(this.userId));
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }
}

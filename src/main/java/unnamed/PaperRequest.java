/*
 * Fetches one Paper from a URL built from two ints, sending either empty parameters or a
 * categoryId parameter. The result is cached offline under a key made of the user id and four
 * version counters.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.CacheVersion;
import com.vallenix.android.uni.data.paper.Paper;

public class PaperRequest extends JsonObjectApi implements CourseAwareApi {
    private final int id;
    private final int version;

    @Override
    protected Object parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parsePaper(httpResponse);
    }

    /**
     * This constructor and the three-argument one are protected, so instances can only be created
     * from this package or from subclasses.
     */
    protected PaperRequest(int i, int i2) {
        super(ExerciseApiUrls.getPaperUrl(i, i2), RequestParams.EMPTY_FORM_INSTANCE);
        this.id = i;
        this.version = i2;
    }

    protected PaperRequest(int i, int i2, int i3) {
        // The third argument is sent only as the categoryId parameter, and the URL is the same as
        // in the two-argument form.
        super(ExerciseApiUrls.getPaperUrl(i, i2), new CategoryParams(i3));
        this.id = i;
        this.version = i2;
    }

    @Override
    public int getId() {
        return this.id;
    }

    protected Paper parsePaper(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, Paper.class);
    }

    @Override
    public String getOfflineCacheVersionKey() {
        CacheVersion currentVersion = CourseVersionSync.getInstance().getCurrentVersion();
        return String.format("%s_%s_%s_%s_%s", Integer.valueOf(UserSession.getInstance().getUserId()), Long.valueOf(currentVersion.getGlobalVersion()), Long.valueOf(currentVersion.getLastAnswerVersion()), Long.valueOf(currentVersion.getLastCommitVersion()), Long.valueOf(currentVersion.getQuizSwitchVersion()));
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }

    public static class CategoryParams extends RequestParams {
        public CategoryParams(int i) {
            addParam("categoryId", i);
        }
    }
}

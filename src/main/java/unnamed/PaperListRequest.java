/*
 * Fetches one page of Paper items for a course and turns on offline caching. The public
 * constructors fix the page size at 15 and build the paging parameters, optionally adding one
 * named integer filter. All of them end in the protected constructor, which accepts any
 * PagingParams. The course type goes into the URL and is also kept as the id.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.CacheVersion;
import com.vallenix.android.uni.data.paper.Paper;

import java.util.List;

public class PaperListRequest extends ListApi implements CourseAwareApi {
    private final int id;

    @Override
    protected Object parseItem(HttpResponse httpResponse) throws DecodeResponseException {
        return parsePaper(httpResponse);
    }

    /**
     * The page size is fixed at 15. page and 15 go to PagingParams unchanged.
     */
    public PaperListRequest(int courseType, int page, ApiCallback<List<Paper>> apiCallback) {
        this(courseType, new PaperListParams(page, 15), apiCallback);
    }

    /**
     * This adds one extra filter whose parameter name is filterName and whose value is filterValue. Paging uses page
     * with size 15.
     */
    public PaperListRequest(int courseType, String filterName, int filterValue, int page, ApiCallback<List<Paper>> apiCallback) {
        this(courseType, new PaperListParams(filterName, filterValue, page, 15), apiCallback);
    }

    /**
     * Both public constructors delegate here, and the params object is passed to the list base
     * unchanged.
     */
    protected PaperListRequest(int courseType, PagingParams pagingParams, ApiCallback<List<Paper>> apiCallback) {
        super(ExerciseApiUrls.getPapersUrl(courseType), pagingParams, apiCallback);
        this.id = courseType;
    }

    protected Paper parsePaper(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, Paper.class);
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getOfflineCacheVersionKey() {
        CacheVersion currentVersion = CourseVersionSync.getInstance().getCurrentVersion();
        // For example, user 7 with global 10, answer 11, commit 12 and quiz switch 13 gives
        // "7_10_11_12_13", which is the same format PaperRequest uses.
        return String.format("%s_%s_%s_%s_%s", Integer.valueOf(UserSession.getInstance().getUserId()), Long.valueOf(currentVersion.getGlobalVersion()), Long.valueOf(currentVersion.getLastAnswerVersion()), Long.valueOf(currentVersion.getLastCommitVersion()), Long.valueOf(currentVersion.getQuizSwitchVersion()));
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }

    public static class PaperListParams extends PagingParams {
        public PaperListParams(int page, int pagesize) {
            super(page, pagesize);
        }

        /**
         * filterName is a parameter name, not a value. ("labelId", 4, 0, 15) sends labelId=4 plus paging
         * 0 and 15.
         */
        public PaperListParams(String filterName, int filterValue, int page, int pagesize) {
            super(page, pagesize);
            // The filter is added after the paging fields that the super constructor sets.
            addParam(filterName, filterValue);
        }
    }
}

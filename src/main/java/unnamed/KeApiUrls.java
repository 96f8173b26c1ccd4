/*
 * Static builders for the server's endpoint URLs. Most of them join the output of
 * getVersionPrefix, with or without a prefix argument, to a fixed path and fill in ids, filters
 * and start/len paging values with String.format. The CDN, live-replay and mobile-page builders
 * instead choose a host from UrlScheme, getDefaultPort or FbAppConfig.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

import java.util.List;
import java.util.Locale;

public class KeApiUrls extends ServerUrls {

    /**
     * The CDN base is the scheme and CDN host, with a port appended only when getDefaultPort is
     * not 80.
     */
    public static String getCdnUrl() {
        // port 80 is the default one and is left out of the url
        if (getDefaultPort() == 80) {
            return UrlScheme.getScheme() + getCdnHost();
        } else {
            return UrlScheme.getScheme() + getCdnHost() + ":" + getDefaultPort();
        }
    }

    /**
     * The courseId argument is sent as the cat query value. Example: courseId 5, start 0 and len
     * 20 give the version prefix followed by /content?cat=5&start=0&len=20.
     */
    public static String getContentUrl(String kePrefix, int courseId, int start, int len) {
        return String.format("%s/content?cat=%s&start=%s&len=%s",
                getVersionPrefix(kePrefix),
                courseId, start, len);
    }

    public static String getLectureTagsUrl(String kePrefix, long lectureId) {
        return String.format("%s/lectures/%s/tags",
                getVersionPrefix(kePrefix),
                lectureId);
    }

    public static String getLectureTagEpisodesUrl(String prefix, long lectureId, int tagId, int keepgoing, int liveCat, int start, int len) {
        // Example: lecture 7, tag 3, liveCat 1, start 0 and len 10 give
        // /lectures/7/tags/3/episodes?live_cat=1&start=0&len=10 after the version prefix.
        return String.format("%s/lectures/%s/tags/%d/episodes?live_cat=%d&start=%d&len=%d",
                getVersionPrefix(prefix),
                lectureId,
                tagId,
                liveCat,
                start,
                len);
    }

    public static String getCatsUrl(String kePrefix) {
        return String.format("%s/cats",
                getVersionPrefix(kePrefix));
    }

    /**
     * teacherId is a path segment, and start and len page through that teacher's episodes.
     */
    public static String getTeacherEpisodesUrl(String kePrefix, int teacherId, int start, int len) {
        return String.format("%s/teachers/%d/episodes?start=%d&len=%d",
                getVersionPrefix(kePrefix),
                teacherId, start, len);
    }

    public static String getTicketTestUrl(String kePrefix) {
        return String.format("%s/ticket/test",
                getVersionPrefix(kePrefix));
    }

    public static String getMyLectureEntranceUrl(String kePrefix) {
        return String.format("%s/my/lectures/entrance",
                getVersionPrefix(kePrefix));
    }

    /**
     * The visible and hidden lecture lists share this start/len query shape and differ only in the
     * last path segment.
     */
    public static String getVisibleLecturesUrl(String kePrefix, int start, int len) {
        return String.format("%s/my/lectures/visible?start=%s&len=%s",
                getVersionPrefix(kePrefix),
                start, len);
    }

    /**
     * Pin, unpin, hide, unhide and summary all build the version prefix followed by
     * /my/lectures/{id}/ and an action segment.
     */
    public static String getPinLectureUrl(String kePrefix, long lectureId) {
        return String.format("%s/my/lectures/%s/pin",
                getVersionPrefix(kePrefix),
                lectureId);
    }

    public static String getUnpinLectureUrl(String kePrefix, long lectureId) {
        return String.format("%s/my/lectures/%s/unpin",
                getVersionPrefix(kePrefix),
                lectureId);
    }

    public static String getHideLectureUrl(String kePrefix, long lectureId) {
        return String.format("%s/my/lectures/%s/hide",
                getVersionPrefix(kePrefix),
                lectureId);
    }

    public static String getUnhideLectureUrl(String kePrefix, long lectureId) {
        return String.format("%s/my/lectures/%s/unhide",
                getVersionPrefix(kePrefix),
                lectureId);
    }

    public static String getHiddenLecturesUrl(String kePrefix, int start, int len) {
        return String.format("%s/my/lectures/hidden?start=%s&len=%s",
                getVersionPrefix(kePrefix),
                start, len);
    }

    public static String getLectureSummaryUrl(String kePrefix, long lectureId) {
        return String.format("%s/my/lectures/%s/summary",
                getVersionPrefix(kePrefix),
                lectureId);
    }

    public static String getMyLectureEpisodesUrl(String prefix, long lectureId, int liveCat, int start, int len) {
        // Like the tag-episodes URL, but scoped to the user's own lecture and without a tag
        // segment.
        return String.format("%s/my/lectures/%s/episodes?live_cat=%d&start=%d&len=%d",
                getVersionPrefix(prefix),
                lectureId,
                liveCat,
                start,
                len);
    }

    /**
     * The builders from here that take no prefix use the getVersionPrefix overload without
     * arguments.
     */
    public static String getTodayTimetableUrl() {
        return String.format("%s/timetable/today",
                getVersionPrefix());
    }

    public static String getWatchHistoryUrl(int start, int len) {
        return String.format("%s/watch/history?start=%s&len=%s",
                getVersionPrefix(),
                start, len);
    }

    public static String getRemindEpisodesUrl() {
        return String.format("%s/remind/episodes",
                getVersionPrefix());
    }

    public static String getAppsConfigUrl() {
        return String.format("%s/apps/config",
                getVersionPrefix());
    }

    /**
     * Logistics paging uses %d, so start and len must be ints, as the signature already requires.
     */
    public static String getLogisticsListUrl(int start, int len) {
        return String.format("%s/orders/logistics/list?start=%d&len=%d",
                getVersionPrefix(),
                start, len);
    }

    public static String getSecretPaperUrl(String prefix, long paperId) {
        return String.format("%s/secretpaper/%s",
                getVersionPrefix(prefix),
                paperId);
    }

    /**
     * The host is chosen from FbAppConfig.isDev, then the given prefix and the API version from
     * ServerUrls are added as path segments. Example: prefix p gives the chosen host followed by
     * /p/, the API version and /livereplay.
     */
    protected static String getLiveReplayUrl(String kePrefix) {
        return String.format("%s/%s/%s/livereplay",
                FbAppConfig.getInstance().isDev()
                        ? "http://live.test.example/android"
                        : "http://live.online.example/android",
                kePrefix,
                ServerUrls.getApiVersion());
    }

    ////////////////////
    // 评论
    public static String getEpisodeCommentPageUrl(String prefix, long episodeId, int start, int len) {
        // Comment pages for one episode, with start and len as the window.
        return String.format("%s/comments/episodes/%s?start=%d&len=%d",
                getVersionPrefix(prefix),
                episodeId, start, len);
    }

    public static String getMyEpisodeCommentsUrl(String prefix, long episodeId) {
        // The same episode comments path with /my added, without paging parameters.
        return String.format("%s/comments/episodes/%s/my",
                getVersionPrefix(prefix),
                episodeId);
    }

    public static String getEpisodeCommentsUrl(String prefix, long episodeId) {
        return String.format("%s/comments/episodes/%s",
                getVersionPrefix(prefix),
                episodeId);
    }
    ///////////////////
    // 收藏
    public static String getBatchDeleteExcludedFavoritesUrl(String prefix, List<Long> episodeIds) {
        // The ids are joined with commas and sent as exclude_episode_ids together with
        // delete_all=1. The method below sends them as episode_ids with delete_all=0.
        String ids = StringUtils2.join(episodeIds, ",");
        return String.format("%s/favorites/episodes/batch_delete?exclude_episode_ids=%s&delete_all=%d",
                getVersionPrefix(prefix),
                ids, 1);
    }

    public static String getBatchDeleteFavoritesUrl(String prefix, List<Long> episodeIds) {
        String ids = StringUtils2.join(episodeIds, ",");
        return String.format("%s/favorites/episodes/batch_delete?episode_ids=%s&delete_all=%d",
                getVersionPrefix(prefix),
                ids, 0);
    }

    public static String getFavoriteEpisodesUrl(String prefix, int start, int len) {
        return String.format("%s/favorites/episodes?start=%d&len=%d",
                getVersionPrefix(prefix),
                start, len);
    }

    public static String getLiveCatFavoriteEpisodesUrl(String prefix, int liveCat, int start, int len) {
        // Same path as the plain favorites list, with a live_cat filter added before the paging
        // values.
        return String.format("%s/favorites/episodes?live_cat=%d&start=%d&len=%d",
                getVersionPrefix(prefix),
                liveCat,
                start, len);
    }

    public static String getTimetableListUrl(String prefix, long minTime, long maxTime) {
        // minTime and maxTime go into the query unchanged as long values. The detail variant below
        // adds the lecture ids joined with commas.
        return String.format("%s/timetable/list?min_time=%s&max_time=%s",
                getVersionPrefix(prefix),
                minTime, maxTime);
    }

    public static String getTimetableDetailUrl(String prefix, List<String> ids, long minTime, long maxTime) {
        return String.format("%s/timetable/detail?lecture_ids=%s&min_time=%s&max_time=%s",
                getVersionPrefix(prefix),
                StringUtils2.join(ids, ','),
                minTime, maxTime);
    }

    public static String getEpisodeSetEpisodesUrl(String prefix, long lectureId, long episodeSetId, int liveCat, int start, int len) {
        // Both ids are path segments, with the episode set nested under the lecture, followed by
        // the live_cat filter and paging values.
        return String.format("%s/my/lectures/%s/episode_sets/%s/episodes?live_cat=%d&start=%d&len=%d",
                getVersionPrefix(prefix),
                lectureId, episodeSetId, liveCat, start, len);
    }

    ///////////////////////
    // 课程
    public static String getLectureSetContentsUrl(String prefix, long lectureSetId, int start, int len) {
        // Contents of one lecture set, with start and len as the window.
        return String.format("%s/lecturesets/%s/contents?start=%s&len=%s",
                getVersionPrefix(prefix),
                lectureSetId,
                start,
                len);
    }

    public static String getLectureSetBriefUrl(String prefix, long lectureSetId, int width, int height) {
        // width and height are sent as query values for the brief.
        return String.format("%s/lecturesets/%s/brief?width=%s&height=%s",
                getVersionPrefix(prefix),
                lectureSetId,
                width,
                height);
    }

    // 获取课件路径
    public static String getMaterialPathUrl(String kePrefix, String path) {
        // Built on the live-replay base rather than the version prefix, so the host depends on
        // isDev. The path argument becomes a single segment before /path.
        return String.format("%s/materials/%s/path",
                getLiveReplayUrl(kePrefix),
                path);
    }

    public static String getMyCoursesUrl() {
        return String.format("%s/courses/my",
                getVersionPrefix());
    }

    public static String getCoursesConfigUrl() {
        return String.format("%s/courses/config",
                getVersionPrefix());
    }

    public static String getCourseNavsUrl(String kePrefix, int width, int height) {
        // The prefix here is a query value (ke_prefix) rather than part of the path, because the
        // prefix-less getVersionPrefix overload is used.
        return String.format("%s/courses/navs?ke_prefix=%s&width=%s&height=%s",
                getVersionPrefix(),
                kePrefix,
                width,
                height);
    }

    public static String getUserCourseUrl(String courseIds) {
        // The courseIds string is inserted as given into customized_courseIds.
        return String.format("%s/users/set/usercourse?customized_courseIds=%s",
                getVersionPrefix(),
                courseIds);
    }

    public static String getLectureShareInfoUrl(String kePrefix, long lectureId) {
        // Locale.CHINA fixes the locale that %d uses to format the lecture id.
        return String.format(Locale.CHINA,
                "%s/lectures/%d/shareinfo",
                getVersionPrefix(kePrefix),
                lectureId);
    }

    public static String getGrouponSponsorUrl(String kePrefix) {
        return String.format(Locale.CHINA,
                "%s/groupons/sponsor",
                getVersionPrefix(kePrefix));
    }

    public static String getGroupDetailUrl(String kePrefix, long grouponRuleId, String prefix) {
        // The ONLINE server type gets the online mobile host, and every other server type gets the
        // test host. The route after the hash carries the prefix, the rule id and the second
        // prefix argument in that order.
        String url = FbAppConfig.ServerType.ONLINE == FbAppConfig.getInstance().getServerType()
                ? UrlScheme.getScheme() + "m.online.example"
                : UrlScheme.getScheme() + "m.test.example";
        return String.format("%s/#/groupDetail/%s/%s/%s",
                url,
                kePrefix,
                grouponRuleId,
                prefix);
    }

    public static String getSearchWordsUrl(int cat) {
        // The cat argument is sent as the type query value.
        return String.format("%s/search/search_words?type=%s",
                getVersionPrefix(),
                cat);
    }

    public static String getHotWordsUrl() {
        return String.format("%s/search/hot_words",
                getVersionPrefix());
    }

    public static String getSearchLecturesUrl(String keyword, int start, int len) {
        // keyword is inserted into the query as given, followed by the paging values. The
        // user-lecture search below has the same shape.
        return String.format("%s/search/lectures?keyword=%s&start=%s&len=%s",
                getVersionPrefix(),
                keyword,
                start,
                len);
    }

    public static String getSearchUserLecturesUrl(String keyword, int start, int len) {
        return String.format("%s/search/user_lectures?keyword=%s&start=%s&len=%s",
                getVersionPrefix(),
                keyword,
                start,
                len);
    }

    public static String getLectureDetailUrl(String kePrefix, long lectureSetId) {
        // The host is chosen the same way as in getGroupDetailUrl. Locale.CHINA formats the
        // lecture set id through %d.
        String url = FbAppConfig.ServerType.ONLINE == FbAppConfig.getInstance().getServerType()
                ? UrlScheme.getScheme() + "m.online.example"
                : UrlScheme.getScheme() + "m.test.example";
        return String.format(Locale.CHINA,
                "%s/#/lecturedetail/%s/%d",
                url,
                kePrefix,
                lectureSetId);
    }

    public static int getDefaultPort() {
        // Fixed at 80, so getCdnUrl as shown returns the scheme and host with no port.
        return 80;
    }
}

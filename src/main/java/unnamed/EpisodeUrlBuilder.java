/*
 * Builds the URLs for the episode, favorite, watch, replay, stroke, config and log endpoints. Most
 * use the prefix from ServerUrls.getVersionPrefix as their base. The live, replay, stroke, config
 * and log URLs instead choose a dev or production host from FbAppConfig.isDev, prefixed by
 * UrlScheme's scheme. Replay and keynote URLs also insert the caller's apiVersion and
 * ServerUrls.getApiVersion as two path segments.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

import java.util.List;

public class EpisodeUrlBuilder {
    /**
     * Episode id 42 with bizType 1 gives "<prefix>/favorites/episodes/42/delete?biz_type=1"; %d
     * and %s print these numeric types as the same digits.
     */
    public static String deleteEpisodeUrl(String ignoredApiVersion, long episodeId, int bizType) {
        return String.format("%s/favorites/episodes/%d/delete?biz_type=%s", apiBaseUrl(ignoredApiVersion),
                episodeId, bizType);
    }

    /**
     * The lecture id comes before the episode id in the path, and unlike deleteEpisodeUrl there is
     * no trailing delete segment.
     */
    public static String deleteLectureEpisodeUrl(String ignoredApiVersion, long lectureId, long episodeId, int bizType) {
        return String.format("%s/favorites/lectures/%s/episodes/%s?biz_type=%s", apiBaseUrl(ignoredApiVersion),
                lectureId, episodeId, bizType);
    }

    public static String episodeInfoUrl(String ignoredApiVersion, long episodeId, int bizType) {
        return String.format("%s/my/episodes/%s/info?biz_type=%s", apiBaseUrl(ignoredApiVersion), episodeId, bizType);
    }

    public static String ticketUrl(String ignoredApiVersion, long episodeId, int bizType) {
        return String.format("%s/ticket?episode_id=%s&biz_type=%s", apiBaseUrl(ignoredApiVersion), episodeId, bizType);
    }

    /**
     * No api version is used here. The host expression is the same as liveBaseUrl, and the query
     * mixes camel-case names (episodeId, pageNum) with biz_type.
     */
    public static String strokeDataUrl(long episodeId, int bizType, int pageNum) {
        return String.format("%s/stroke/dataurl?episodeId=%d&biz_type=%s&pageNum=%d",
                FbAppConfig.getInstance().isDev() ? UrlScheme.getScheme() + "live.dev-server.example/android" : UrlScheme.getScheme() + "live.server.example/android",
                episodeId, bizType, pageNum);
    }

    /**
     * Here apiVersion is a real path segment after dispatcher/android, and the live host is used
     * without its /android suffix.
     */
    public static String serverConfigUrl(String apiVersion, long episodeId, int bizType) {
        return String.format("%s/dispatcher/android/%s/config/server/list?episode_id=%s&biz_type=%s",
                FbAppConfig.getInstance().isDev() ? UrlScheme.getScheme() + "live.dev-server.example" : UrlScheme.getScheme() + "live.server.example",
                apiVersion, episodeId, bizType);
    }

    public static String watchEpisodeUrl(String ignoredApiVersion, long episodeId, int bizType) {
        return String.format("%s/watch/episodes/%s?biz_type=%s", apiBaseUrl(ignoredApiVersion), episodeId, bizType);
    }

    /**
     * The version argument is only forwarded to ServerUrls.getVersionPrefix; its result is the
     * whole base.
     */
    private static String apiBaseUrl(String ignoredApiVersion) {
        String apiPrefix = ServerUrls.getVersionPrefix(ignoredApiVersion);
        return apiPrefix;
    }

    /**
     * The chunk ids are joined with commas, so [3, 4, 5] becomes chunk_ids=3,4,5. The sequence id
     * takes the lecture slot in the path.
     */
    public static String replayMediaPathUrl(String apiVersion, long sequenceId, long episodeId, String type, List<Integer> chunkIds, int bizType) {
        return String.format("%s/replay/lectures/%s/episodes/%s/mediapath?type=%s&biz_type=%s&chunk_ids=%s", liveReplayBaseUrl(apiVersion), sequenceId, episodeId, type, bizType, StringUtils2.join(chunkIds, ','));
    }

    public static String replayMetaPathUrl(String apiVersion, long sequenceId, long episodeId, int bizType) {
        return String.format("%s/replay/lectures/%s/episodes/%s/metapath?biz_type=%s", liveReplayBaseUrl(apiVersion), sequenceId, episodeId, bizType);
    }

    /**
     * Mind the argument order: episodeId fills the path, while lectureId goes into the content_id
     * query.
     */
    public static String mediaFileMetaUrl(String ignoredApiVersion, long lectureId, long episodeId, int bizType) {
        return String.format("%s/episodes/%s/mediafile/meta?content_id=%s&biz_type=%s", apiBaseUrl(ignoredApiVersion), episodeId, lectureId, bizType);
    }

    /**
     * The lecture id is an int here, while the other builders take long ids.
     */
    public static String keynotesPathUrl(String apiVersion, int lectureId, int bizType) {
        return String.format("%s/keynotes/%s/path?biz_type=%s", liveReplayBaseUrl(apiVersion), lectureId, bizType);
    }

    public static String logCollectorUrl() {
        return String.format("%s/logcollector/liveinfo",
                FbAppConfig.getInstance().isDev() ?
                        UrlScheme.getScheme() + "log.dev-server.example" :
                        UrlScheme.getScheme() + "log.server.example");
    }

    public static String liveBaseUrl() {
        return FbAppConfig.getInstance().isDev() ? UrlScheme.getScheme() + "live.dev-server.example/android" : UrlScheme.getScheme() + "live.server.example/android";
    }

    /**
     * With apiVersion "a" and ServerUrls.getApiVersion() "b", this yields liveBaseUrl() +
     * "/a/b/livereplay".
     */
    protected static String liveReplayBaseUrl(String apiVersion) {
        return String.format("%s/%s/%s/livereplay", liveBaseUrl(), apiVersion, ServerUrls.getApiVersion());
    }
}

/*
 * Reports how much of an episode was watched by posting a form to the watch URL. The response type
 * is Void, so callers get no decoded result. Params holds the five progress fields; the longer
 * constructors add content_type and content_id after them.
 */
package unnamed;

public class EpisodeWatchProgressRequest extends FormApi<EpisodeWatchProgressRequest.Params, Void> {
    public EpisodeWatchProgressRequest(String productApiVersion, long episodeId, int bizType, int watchedLength,
                                       int totalLength, long duration, boolean isLive, boolean isFinished) {
        super(EpisodeUrlBuilder.watchEpisodeUrl(productApiVersion, episodeId, bizType), new Params(watchedLength,
                totalLength, duration, isLive, isFinished));
    }

    /**
     * The URL is the same as in the shorter constructor; only the form gains the content type and
     * content id fields.
     */
    public EpisodeWatchProgressRequest(String productApiVersion, long episodeId, int bizType, int watchedLength,
                                       int totalLength, long duration, boolean isLive, boolean isFinished, int contentType, long contentId) {
        super(EpisodeUrlBuilder.watchEpisodeUrl(productApiVersion, episodeId, bizType), new Params(watchedLength,
                totalLength, duration, isLive, isFinished, contentType, contentId));
    }

    public static class Params extends RequestParams {

        /**
         * The keys are the server's snake_case field names; each value is passed to addParam in
         * its Java type.
         */
        public Params(int watchedLength, int totalLength, long duration, boolean isLive, boolean isFinished) {
            addParam("watched_length", watchedLength);
            addParam("total_length", totalLength);
            addParam("duration", duration);
            addParam("is_live", isLive);
            addParam("is_finished", isFinished);
        }

        public Params(int watchedLength, int totalLength, long duration, boolean isLive, boolean isFinished, int contentType, long contentId) {
            // Delegating first puts the five base fields in place, and the two content fields are
            // appended after them.
            this(watchedLength, totalLength, duration, isLive, isFinished);
            addParam("content_type", contentType);
            addParam("content_id", contentId);
        }
    }
}

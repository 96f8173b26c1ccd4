/*
 * Requests one page of replay episodes for a content id, starting at start and holding len items,
 * and decodes each item's JSON into an Episode with the shared Gson instance.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;

public class EpisodeListRequest2 extends EpisodeItemRequest {
    @Override
    public Episode decodeItem(String rawData) {
        return decodeEpisode(rawData);
    }

    public EpisodeListRequest2(String episodeType, long contentId, int start, int len) {
        super(InterviewUrls.replayEpisodesUrl(episodeType, contentId, start, len));
    }

    @Override
    public Episode decodeEpisode(String rawData) {
        return GsonHelper.getGson().fromJson(rawData, Episode.class);
    }
}

/*
 * Pages through the episodes of an episode set, keyed by token, episode, set, page, playlist and
 * sort order.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;

public class EpisodeListRequest extends EpisodeItemRequest {
    public EpisodeListRequest(String token, long episodeId, long episodeSetId,
                              int page, int playlistId, int sort) {
        super(KeApiUrls.getEpisodeSetEpisodesUrl(token,
                episodeId, episodeSetId, page, playlistId,
                sort));
    }

    /**
     * Both overrides decode each item the same way the parent does, through the shared Gson, so
     * the items come out exactly as they do from EpisodeItemRequest.
     */
    @Override
    public Object decodeItem(String jsonStr) {
        return decodeEpisode(jsonStr);
    }

    @Override
    public Episode decodeEpisode(String jsonStr) {
        return GsonHelper.getGson().fromJson(jsonStr, Episode.class);
    }
}

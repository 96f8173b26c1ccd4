package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * Adds an episode of a lecture to the user's favorites: a POST to
 * favorites/lectures/{lectureId}/episodes/{episodeId}, answered with true or false.
 */
public class FavoriteLectureEpisodeAddRequest extends DefaultFormApi<RequestParams, Boolean> {
    public FavoriteLectureEpisodeAddRequest(String productApiVersion, long lectureId, long episodeId, int bizType) {
        super(EpisodeUrlBuilder.deleteLectureEpisodeUrl(productApiVersion, lectureId, episodeId, bizType),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) {
        return Boolean.valueOf(content);
    }
}

/*
 * Removes one episode from a favorited lecture through the lecture-scoped URL and reads the reply
 * body as a boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class FavoriteLectureEpisodeDeleteRequest extends DefaultFormApi {
    public FavoriteLectureEpisodeDeleteRequest(String productApiVersion, long lectureId, long episodeId, int bizType) {
        super(EpisodeUrlBuilder.deleteLectureEpisodeUrl(productApiVersion, lectureId, episodeId, bizType),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    /**
     * Only a body equal to "true", ignoring case, gives true. Null or any other text gives false
     * without an exception.
     */
    public Boolean parseBoolean(String content) {
        return Boolean.valueOf(content);
    }
}

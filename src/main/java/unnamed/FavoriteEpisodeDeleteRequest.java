/*
 * Sends a delete-favorite request for one episode and reads the reply body as a boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class FavoriteEpisodeDeleteRequest extends DefaultFormApi {
    public FavoriteEpisodeDeleteRequest(String productApiVersion, long episodeId, int bizType) {
        super(EpisodeUrlBuilder.deleteEpisodeUrl(productApiVersion, episodeId, bizType),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case. Any other body, including null
     * or a JSON object, gives false and never throws.
     */
    public Boolean parseBoolean(String content) {
        return Boolean.valueOf(content);
    }
}

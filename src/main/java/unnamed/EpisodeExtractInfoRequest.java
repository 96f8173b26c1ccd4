/*
 * Requests an episode's info endpoint with an empty form and maps the JSON body directly to an
 * EpisodeExtractInfo through the shared Gson instance.
 */
package unnamed;

import com.vallenix.android.module.video.data.EpisodeExtractInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

public class EpisodeExtractInfoRequest extends ObjectApi {

    public EpisodeExtractInfoRequest(String productApiVersion, long episodeId, int bizType) {
        super(EpisodeUrlBuilder.episodeInfoUrl(productApiVersion, episodeId, bizType),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseExtractInfo(content);
    }

    /**
     * Fields absent from the JSON keep their defaults. Malformed JSON makes Gson throw its own
     * unchecked exception, not DecodeResponseException.
     */
    public EpisodeExtractInfo parseExtractInfo(String content) {
        return GsonHelper.getGson().fromJson(content, EpisodeExtractInfo.class);
    }
}

/*
 * Fetches an episode's binary metadata from a URL the caller supplies and decodes it with the
 * engine parser. The raw bytes are also kept, Base64-encoded, on the result, together with the
 * episode id given to the constructor.
 */
package unnamed;

import android.util.Base64;

import com.vallenix.android.module.video.data.EpisodeMeta;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.EngineUtils;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.io.IOException;

import okhttp3.Response;

public class EpisodeMetaRequest extends BaseFormApi {
    /**
     * The episode id is not part of the URL; it is only stamped onto the parsed meta.
     */
    private long episodeId;

    public EpisodeMetaRequest(long episodeId, String url) {
        super(url, RequestParams.EMPTY_FORM_INSTANCE);
        this.episodeId = episodeId;
    }

    @Override
    public Object decodeResponse(Response response) throws DecodeResponseException, ApiFailException {
        return parseMeta(response);
    }

    /**
     * The body is read once into a single array, which feeds both the Base64 copy and the parser.
     * An IOException while reading becomes a DecodeResponseException that carries no cause.
     */
    protected EpisodeMeta parseMeta(Response response) throws DecodeResponseException {
        try {
            new BaseEngine();
            byte[] data = response.body().bytes();
            String encoded;
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inserted.
            encoded = Base64Utils.encode(data, Base64.NO_WRAP);
            EpisodeMeta meta = EngineUtils.parse(data, data.length);
            meta.setId(episodeId);
            meta.setOriginalMeta(encoded);
            return meta;
        } catch (IOException e) {
            throw new DecodeResponseException();
        }
    }
}

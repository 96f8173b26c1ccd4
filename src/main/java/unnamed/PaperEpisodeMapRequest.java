/*
 * Requests the paper episodes URL through ObjectApi and decodes the body into a map from int keys
 * to Episode objects. The constructor argument named questionIds is what fills the paper_ids
 * query.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PaperEpisodeMapRequest extends ObjectApi {
    public PaperEpisodeMapRequest(String tiku, int courseId, int[] questionIds) {
        this(tiku, courseId, questionIds, null);
    }

    public PaperEpisodeMapRequest(String tiku, int courseId, int[] questionIds, CodeCallback codeCallback) {
        super(EpisodeUrls.paperEpisodesUrl(tiku, courseId, questionIds), ApiParams.EMPTY_FORM_INSTANCE, codeCallback);
    }

    public HashMap<Integer, Episode> parseEpisodeMap(String content) throws DecodeResponseException{
        // The anonymous TypeToken subclass keeps the generic map type that erasure would otherwise
        // lose. This lets Gson build Integer keys and Episode values.
        Type type = new TypeToken<HashMap<Integer, Episode>>() { }.getType();
        return JsonUtils.getGson().fromJson(content, type);
    }

    @Override
    public int getCacheTime() {
        return 180;
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseEpisodeMap(content);
    }
}

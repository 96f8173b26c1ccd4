/*
 * Requests question episodes through ObjectApi and decodes the body into a two-level map of
 * Episode objects. It also keeps a small static table of display labels for episode type codes.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PaperEpisodesRequest extends ObjectApi {
    private static final Map<Integer, String> typeNames = new HashMap<>();
    
    static {
        typeNames.put(1, "音频读题");
        typeNames.put(2, "示范作答");
    }
    
    /**
     * Unknown codes give an empty string instead of null; only codes 1 and 2 have labels.
     */
    public static String getTypeName(int type) {
        if (!typeNames.containsKey(type)) {
            return "";
        }
        return typeNames.get(type);
    }

    public PaperEpisodesRequest(String tiku, int courseId, int[] questionIds) {
        this(tiku, courseId, questionIds, null);
    }

    public PaperEpisodesRequest(String tiku, int courseId, int[] questionIds, CodeCallback codeCallback) {
        super(EpisodeUrls.questionEpisodesUrl(tiku, courseId, questionIds), ApiParams.EMPTY_FORM_INSTANCE, codeCallback);
    }

    public Map<Integer, Map<Integer, Episode>> parseEpisodeMap(String content) throws DecodeResponseException{
        // The TypeToken captures both nested generic levels, so inner values become real Episode
        // objects rather than Gson's default maps.
        Type type = new TypeToken<HashMap<Integer, Map<Integer, Episode>>>() { }.getType();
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

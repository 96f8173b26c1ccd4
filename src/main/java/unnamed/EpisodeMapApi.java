/*
 * Requests the episodes of the given paper ids and decodes the JSON object into a map from paper
 * id to episode.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Fetches the video episodes of papers, as a map from paper id to its episode.
 */
public class EpisodeMapApi extends ObjectApi<RequestParams.EmptyParams, HashMap<Integer, Episode>> {

    public EpisodeMapApi(String tiku, int courseId, int[] paperIds) {
        super(EpisodeUrls.paperEpisodesUrl(tiku, courseId, paperIds), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public HashMap<Integer, Episode> decodeResponse(String content) throws DecodeResponseException {
        Type type = new TypeToken<HashMap<Integer, Episode>>() { }.getType();
        HashMap<Integer, Episode> map = JsonUtils.getGson().fromJson(content, type);
        // Gson returns null for an empty body or a JSON null, so an empty map is returned instead
        // and callers need no null check.
        return map != null ? map : new HashMap<Integer, Episode>();
    }
}

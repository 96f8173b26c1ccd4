/*
 * Abstract base for paged episode lists, where subclasses supply only the URL, it is sent with
 * empty form params, and each item's JSON is decoded into an Episode by the shared Gson.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;

public abstract class EpisodeItemRequest extends PagedListApi {
    public EpisodeItemRequest(String url) {
        super(url, RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeItem(String jsonStr) {
        return decodeEpisode(jsonStr);
    }

    public Episode decodeEpisode(String jsonStr) {
        return GsonHelper.getGson().fromJson(jsonStr, Episode.class);
    }
}

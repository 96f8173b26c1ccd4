/*
 * Paged request for the watch-history URL with empty form params, in which each item's JSON
 * becomes a ContentEpisode through the shared Gson.
 */
package unnamed;

import com.vallenix.android.ke.data.ContentEpisode;

public class ContentEpisodeRequest extends PagedListApi {
    public ContentEpisodeRequest(int page) {
        // The page size defaults to 20, so ContentEpisodeRequest(3) asks for page 3 with 20 items.
        this(page, 20);
    }

    public ContentEpisodeRequest(int page, int size) {
        super(KeApiUrls.getWatchHistoryUrl(page, size), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeItem(String jsonStr) {
        return decodeContentEpisode(jsonStr);
    }

    public ContentEpisode decodeContentEpisode(String jsonStr) {
        return GsonHelper.getGson().fromJson(jsonStr, ContentEpisode.class);
    }
}

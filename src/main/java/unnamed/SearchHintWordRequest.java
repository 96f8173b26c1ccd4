/*
 * Paged request for search hint words. The type argument becomes the type query value, and Gson
 * decodes each item into a SearchHintWord.
 */
package unnamed;

import com.vallenix.android.ke.data.SearchHintWord;

public class SearchHintWordRequest extends PagedListApi<RequestParams, SearchHintWord> {
    public SearchHintWordRequest(int type) {
        super(KeApiUrls.getSearchWordsUrl(type), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public SearchHintWord decodeItem(String raw) {
        return parseSearchHintWord(raw);
    }

    public SearchHintWord parseSearchHintWord(String raw) {
        return GsonHelper.getGson().fromJson(raw, SearchHintWord.class);
    }
}

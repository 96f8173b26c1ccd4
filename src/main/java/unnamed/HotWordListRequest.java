/*
 * Paged request for the search hot words, with no prefix and an empty form. Gson turns each raw
 * item into a HotWord.
 */
package unnamed;

import com.vallenix.android.ke.data.HotWord;

public class HotWordListRequest extends PagedListApi<RequestParams, HotWord> {
    public HotWordListRequest() {
        super(KeApiUrls.getHotWordsUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public HotWord decodeItem(String raw) {
        return parseHotWord(raw);
    }

    public HotWord parseHotWord(String raw) {
        return GsonHelper.getGson().fromJson(raw, HotWord.class);
    }
}

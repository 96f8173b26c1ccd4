/*
 * Paged search over lectures by keyword, with start and len as the window and an empty form. Each
 * raw item is decoded by Gson into a Goods.ContentLecture.
 */
package unnamed;

import com.vallenix.android.ke.data.Goods;

public class GoodsContentLectureRequest extends PagedListApi<RequestParams, Goods.ContentLecture> {
    public GoodsContentLectureRequest(String keyword, int start, int len) {
        super(KeApiUrls.getSearchLecturesUrl(keyword, start, len), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Goods.ContentLecture decodeItem(String raw) {
        return parseContentLecture(raw);
    }

    public Goods.ContentLecture parseContentLecture(String raw) {
        return GsonHelper.getGson().fromJson(raw, Goods.ContentLecture.class);
    }

}

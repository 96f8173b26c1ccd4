/*
 * Pages through the hidden lectures under a prefix, with start and len as the window. Each raw
 * JSON item is decoded by the shared Gson into a Lecture.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Lecture;

public class HiddenLectureListRequest extends PagedListApi<RequestParams, Lecture> {
    public HiddenLectureListRequest(String kePrefix, int start, int len) {
        super(KeApiUrls.getHiddenLecturesUrl(kePrefix, start, len), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Lecture decodeItem(String raw) {
        return parseLecture(raw);
    }

    public Lecture parseLecture(String raw) {
        return GsonHelper.getGson().fromJson(raw, Lecture.class);
    }

}

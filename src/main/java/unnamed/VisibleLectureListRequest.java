/*
 * Pages through the visible lectures under a prefix, with start and len as the window and an empty
 * form. The shared Gson decodes each raw item into a Lecture.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Lecture;

public class VisibleLectureListRequest extends PagedListApi<RequestParams, Lecture> {

    public VisibleLectureListRequest(String kePrefix, int start, int len) {
        super(KeApiUrls.getVisibleLecturesUrl(kePrefix, start, len), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Lecture decodeItem(String raw) {
        return parseLecture(raw);
    }

    public Lecture parseLecture(String raw) {
        return GsonHelper.getGson().fromJson(raw, Lecture.class);
    }
}

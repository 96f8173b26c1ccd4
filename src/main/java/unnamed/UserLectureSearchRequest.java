/*
 * Paged keyword search over the user's own lectures, with start and len as the window. Each raw
 * item is decoded by Gson into a Lecture.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Lecture;

public class UserLectureSearchRequest extends PagedListApi<RequestParams, Lecture> {
    public UserLectureSearchRequest(String keyword, int start, int len) {
        super(KeApiUrls.getSearchUserLecturesUrl(keyword, start, len), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Lecture decodeItem(String raw) {
        return parseLecture(raw);
    }

    public Lecture parseLecture(String raw) {
        return GsonHelper.getGson().fromJson(raw, Lecture.class);
    }
}

/*
 * Paged request for the user's courses at the no-prefix courses URL. Gson decodes each raw item
 * into a LectureCourse.
 */
package unnamed;

import com.vallenix.android.ke.data.LectureCourse;

public class LectureCourseListRequest extends PagedListApi<RequestParams, LectureCourse> {
    public LectureCourseListRequest() {
        super(KeApiUrls.getMyCoursesUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public LectureCourse decodeItem(String raw) {
        return parseLectureCourse(raw);
    }

    public LectureCourse parseLectureCourse(String raw) {
        return GsonHelper.getGson().fromJson(raw, LectureCourse.class);
    }
}

/*
 * Pages through the my-courses list with an empty form, decoding each item into a LectureCourse
 * with GsonHelper's Gson.
 */
package unnamed;

import com.vallenix.android.ke.data.LectureCourse;

public class MyCoursesListRequest extends PagedListApi {
    public MyCoursesListRequest() {
        super(ImApiUrls.getMyCoursesUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeItem(String content) {
        return parseLectureCourse(content);
    }

    public LectureCourse parseLectureCourse(String content) {
        return GsonHelper.getGson().fromJson(content, LectureCourse.class);
    }

    @Override
    public int getCacheTime() {
        // The only list request here that overrides the base cache time.
        return 3600;
    }
}

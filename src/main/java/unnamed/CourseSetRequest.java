/*
 * Fetches the course-set list for a prefix. Each raw item is turned back into text with toString
 * and then parsed into a CourseSet by Gson.
 */
package unnamed;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

public class CourseSetRequest extends RawListApi {
    private static final String TAG = "bld";

    @Override
    protected Object parseItem(Object o) throws DecodeResponseException {
        return parseCourseSet(o);
    }

    public CourseSetRequest(String prefix) {
        super(QuizUrls.courseSetListUrl(prefix), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected CourseSet parseCourseSet(Object o) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(o.toString(), CourseSet.class);
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException exception) {
        // A 404 is only logged, and this method returns true for it. Every other status code goes
        // to the inherited handling.
        if (exception.getStatusCode() == 404) {
            LogUtils.error(TAG, "onHttpStatusException 404");
            return true;
        }
        return super.onHttpStatusException(exception);
    }
}

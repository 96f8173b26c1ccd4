/*
 * Fetches course navigation for a token, a leaf category and a pid, using empty form params, and
 * decodes the whole response body into a CourseNav with the shared Gson.
 */
package unnamed;

import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.network.exception.DecodeResponseException;

public class CourseNavRequest extends ObjectApi {
    public CourseNavRequest(String token, int leafCatId, int pid) {
        super(KeApiUrls.getCourseNavsUrl(token, leafCatId, pid),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String s) throws DecodeResponseException {
        return decodeCourseNav(s);
    }

    public CourseNav decodeCourseNav(String jsonStr) throws DecodeResponseException {
        // An empty body makes Gson return null instead of an object.
        return GsonHelper.getGson().fromJson(jsonStr, CourseNav.class);
    }
}

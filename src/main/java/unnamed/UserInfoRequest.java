/*
 * Fetches a user by id under the current course-set prefix and parses the body into a User. After
 * the base post-processing, a non-null user is stored in the session.
 */
package unnamed;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.network.exception.DecodeResponseException;

import okhttp3.Response;

public class UserInfoRequest extends JsonObjectApi {

    @Override
    protected Object parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseUser(httpResponse);
    }

    @Override
    public void onPostProcess(Response response, Object object) {
        // The inherited post-processing runs inside onUserLoaded, so an override of onUserLoaded
        // should keep its super call.
        onUserLoaded(response, (User) object);
    }

    public UserInfoRequest(int userId) {
        super(QuizUrls.userUrl(CourseSetManager3.getInstance().getCurrentPrefix(), userId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected User parseUser(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, User.class);
    }

    protected void onUserLoaded(Response response, User user) {
        super.onPostProcess(response, user);
        if (user == null) {
            // A null user skips the session update and leaves the earlier user in place.
            return;
        }
        UserSession.getInstance().setUser(user);
    }

    @Override
    public String apiName() {
        return UserInfoRequest.class.getSimpleName();
    }
}

/*
 * Switches the current question bank to the favorite quiz, taken from FavoriteQuizManager, whose
 * course-set prefix matches a given string. On a match, switchQuiz updates both course-set
 * managers and the session user, fetches courses, and invokes the callback only once they are
 * loaded; every other path invokes it at once. extractFirstPathSegment pulls the first non-empty
 * path segment out of a URI string.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.network.api.AbstractApi;

import java.util.List;

/**
 * 切换到指定前缀对应的题库
 */
public class QuizSwitcher {

    /**
     * Returns true when the prefix is already current or a switch has started, and false
     * otherwise. The equality check runs before the empty check, so an empty prefix still counts
     * as a match when the current prefix is empty too. When a switch starts, true is returned
     * before the callback runs.
     */
    public static boolean switchQuiz(final String uncoverPrefix, final Transformer<String, Boolean> callback) {
        if (TextUtils.equals(CourseManager.getInstance().getCurrentPrefix(), uncoverPrefix)) {
            invokeCallback(callback, uncoverPrefix);
            return true;
        }
        if (TextUtils.isEmpty(uncoverPrefix)) {
            invokeCallback(callback, uncoverPrefix);
            return false;
        }
        List<FavoriteQuiz> favoriteQuizzes = FavoriteQuizManager.getInstance().getFavoriteQuizzes();
        if (CollectionHelper.isEmpty(favoriteQuizzes)) {
            invokeCallback(callback, uncoverPrefix);
            return false;
        }

        // The first favorite whose course set has the same prefix wins.
        FavoriteQuiz prepareQuiz = null;
        for (int i = 0; i < favoriteQuizzes.size(); i++) {
            FavoriteQuiz item = favoriteQuizzes.get(i);
            if (TextUtils.equals(uncoverPrefix, item.getCourseSet().getPrefix())) {
                prepareQuiz = item;
                break;
            }
        }
        if (prepareQuiz == null) {
            // The prefix is not among the favorites, so a toast is shown and the callback still
            // runs.
            ToastHelper.showToast("\u8bf7\u5728\u201c\u9996\u9875 - \u7ec3\u4e60\u201d\u6dfb\u52a0\u884c\u6d4b\u8003\u8bd5");
            invokeCallback(callback, uncoverPrefix);
            return false;
        }
        CourseSetManager3.getInstance().setCourseSet(prepareQuiz.getCourseSet());
        CourseSetManager2.getInstance().setCourseSet(prepareQuiz.getKeCourseSet());
        // The session user is given the chosen quiz and then stored back through setUser.
        User user = UserSession.getInstance().getUser();
        user.setQuiz(prepareQuiz.getQuiz());
        UserSession.getInstance().setUser(user);
        // A missing quiz gives course id 0.
        int courseId = prepareQuiz.getQuiz() != null ? prepareQuiz.getQuiz().getId() : 0;
        CourseManager.getInstance().fetchCourses(courseId, new CourseManager.CourseListener() {
            @Override
            public void onCoursesStart() {
            }

            @Override
            public void onCoursesFinished() {
            }

            @Override
            public void onCoursesLoaded() {
                invokeCallback(callback, uncoverPrefix);
            }
        });
        refreshQuizCache(prepareQuiz);
        return true;
    }

    private static void invokeCallback(Transformer<String, Boolean> callback, String uncoverPrefix) {
        if (callback != null) {
            callback.apply(uncoverPrefix);
        }
    }

    // 多题库的课程集合，强制从网络请求一次进度
    private static void refreshQuizCache(FavoriteQuiz prepareQuiz) {
        // Only multi-quiz course sets that have a quiz trigger a progress request, and that
        // request forces a network call.
        if(prepareQuiz != null && prepareQuiz.getCourseSet() != null && prepareQuiz.getQuiz() != null
                && prepareQuiz.getCourseSet().isMultiQuiz()){
            new ProgressNamedRequest(prepareQuiz.getCourseSet().getPrefix(), prepareQuiz.getQuiz().getId())
                    .call(null, AbstractApi.CacheType.FORCE_NETWORK);
        }
    }

    public static String extractFirstPathSegment(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String[] segments = Uri.parse(code).getPath() == null ? new String[0] : Uri.parse(code).getPath().split("/");
        for (String segment : segments) {
            if (!TextUtils.isEmpty(segment)) {
                return segment;
            }
        }
        return "";
    }
}

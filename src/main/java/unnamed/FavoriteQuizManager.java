/*
 * Keeps the current user's favorite quizzes. It fetches them from the server with the default
 * prefix and caches them in preferences under a key built from the user id. getFavoriteQuizzes
 * reads back only what the last fetch or save stored for that user. One instance is created lazily
 * and shared.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FavoriteQuizManager {

    private static volatile FavoriteQuizManager instance = null;

    private FavoriteQuizManager() {
    }

    public static FavoriteQuizManager getInstance() {
        if (instance == null) {
            synchronized (FavoriteQuizManager.class) {
                if (instance == null) {
                    instance = new FavoriteQuizManager();
                }
            }
        }
        return instance;
    }

    public List<FavoriteQuiz> fetchFavoriteQuizzes(@Nullable final FbActivity activity) throws ApiException, RequestAbortedException {
        List<FavoriteQuiz> quizzes = new ArrayList<>();
        try {
            // A decode failure is printed and swallowed, leaving the empty list, which is then
            // cached over any earlier favorites. ApiException and RequestAbortedException
            // propagate before saving, which leaves the cache untouched.
            quizzes = (List<FavoriteQuiz>) new FavoriteQuizRequest(CourseSetManager3.getInstance().getDefaultPrefix()).syncCall(activity);
        } catch (DecodeResponseException e) {
            e.printStackTrace();
        }

        saveFavoriteQuizzes(quizzes);
        return quizzes;
    }

    public List<FavoriteQuiz> getFavoriteQuizzes() {
        return readCachedQuizzes();
    }

    public void saveFavoriteQuizzes(List<FavoriteQuiz> subscribedQuizzes) {
        PreferenceStore.save("module.course.pref", cacheKey(), subscribedQuizzes);
    }

    private List<FavoriteQuiz> readCachedQuizzes() {
        // The TypeToken of ArrayList<FavoriteQuiz> tells the store which element type to restore.
        return (List<FavoriteQuiz>) PreferenceStore.load("module.course.pref", cacheKey(), new TypeToken<ArrayList<FavoriteQuiz>>() {
        }.getType());
    }

    private static String cacheKey() {
        // For example, user id 42 gives "course.favoriteQuiz.list_42", so each user has a separate
        // cache entry.
        return String.format("%s%s", "course.favoriteQuiz.list_", UserSession.getInstance().getUserId());
    }
}

/*
 * Tracks quizzes as a lazily created singleton. The current quiz comes from the signed-in user.
 * Quizzes received through the quiz.change local broadcast are saved as JSON in PreferenceStore
 * under a key per user and course set.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.common.model.User;

public class QuizManager extends StoreBase {

    private static volatile QuizManager instance;

    public static QuizManager getInstance() {
        if (instance == null) {
            synchronized (QuizManager.class) {
                if (instance == null) {
                    instance = new QuizManager();
                }
            }
        }
        return instance;
    }

    private QuizManager() {

    }

    /**
     * Each call registers a new receiver, so calling it twice saves every broadcast quiz twice.
     * The quiz comes from the parcelable extra quiz, and saveQuiz ignores a null one.
     */
    public void registerQuizChangeReceiver() {
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Quiz quiz = intent.getParcelableExtra("quiz");
                        QuizManager.this.saveQuiz(quiz);
                    }
                }, new IntentFilter("quiz.change"));
    }

    public Quiz getCurrentUserQuiz() {
        User user = UserSession.getInstance().getUser();
        if (user == null) {
            return null;
        }

        return user.getQuiz();
    }

    public int getCurrentQuizId() {
        Quiz quiz = getCurrentUserQuiz();
        if (quiz == null) {
            // 0 stands for no signed-in user or no quiz.
            return 0;
        }

        return quiz.getId();
    }

    public Quiz getQuiz(int courseSetId) {
        int userId = UserSession.getInstance().getUserId();
        if (userId == 0) {
            return null;
        }

        // User不存在的时候，不去读取缓存
        return loadQuiz(userId, courseSetId);
    }

    public void saveQuiz(Quiz quiz) {
        if (quiz == null) {
            return;
        }
        // Saved under the course set that is current at call time, so CourseSetManager3 needs a
        // selected or default set.
        saveQuizFor(UserSession.getInstance().getUserId(), CourseSetManager3.getInstance().getCurrentId(), quiz);
    }

    private Quiz loadQuiz(int userId, int courseSetId) {
        String json = PreferenceStore.get("business.tiku.pref", buildQuizKey(userId, courseSetId), "");
        if (!StringUtils2.isEmpty(json)) {
            return GsonHelper.getGson().fromJson(json, Quiz.class);
        }
        return null;
    }

    private void saveQuizFor(int userId, int courseSetId, Quiz quiz) {
        String quizJsonString = GsonHelper.getDoubleGson().toJson(quiz);
        PreferenceStore.put("business.tiku.pref", buildQuizKey(userId, courseSetId), quizJsonString);
    }

    private static String buildQuizKey(int userId, int courseSetId) {
        // User 12 and course set 3 give quiz.v2_12_3.
        return String.format("quiz.v2_%d_%d", userId, courseSetId);
    }
}

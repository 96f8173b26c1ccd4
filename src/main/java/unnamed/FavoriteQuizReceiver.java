/*
 * Holds a pluggable quiz opener and registers a local broadcast receiver for two app events. When
 * the favorite quiz list changes, the JSON list carried in the intent becomes an exam-info payload
 * that is uploaded as a user action; on logout, audio playback is stopped. The opener is a static
 * field, so any value set is shared, and getOpener falls back to a handler that opens nothing and
 * returns false.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.moment.article.model.UserAction;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteQuizReceiver {
    private static volatile FavoriteQuizReceiver INSTANCE;
    private static QuizOpener opener;


    private FavoriteQuizReceiver() {
    }

    public static FavoriteQuizReceiver getInstance() {
        if (INSTANCE == null) {
            synchronized (FavoriteQuizReceiver.class) {
                if (INSTANCE == null) {
                    FavoriteQuizReceiver favoriteQuizReceiver = new FavoriteQuizReceiver();
                    INSTANCE = favoriteQuizReceiver;
                }
            }
        }
        return INSTANCE;
    }

    @NonNull
    public QuizOpener getOpener() {
        // While no opener is set, each call builds a new fallback lambda that always reports
        // false.
        return opener != null ? opener : (context, param) -> defaultOpen(context, param);
    }

    public void setOpener(QuizOpener opener) {
        FavoriteQuizReceiver.opener = opener;
    }

    /**
     * Each call registers a new anonymous receiver without keeping a reference to it, so nothing
     * here can unregister it, and calling register twice would handle every broadcast twice.
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter("favorite.quiz.list.changed");
        filter.addAction("user.logout");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                                                    @Override
                                                    public void onReceive(Context context, Intent intent) {
                                                        if ("favorite.quiz.list.changed".equals(intent.getAction())) {
                                                            String data = intent.getStringExtra("favorite.quiz.list");
                                                            // The extra is parsed as a JSON array of
                                                            // FavoriteQuiz using GsonHelper.getDoubleGson.
                                                            List<FavoriteQuiz> list = (List<FavoriteQuiz>) GsonHelper
                                                                    .getDoubleGson()
                                                                    .fromJson(data, new TypeToken<List<FavoriteQuiz>>() {
                                                                    }.getType());
                                                            Map<String, Object> header = new HashMap<>();
                                                            List<Map<String, String>> infos = new ArrayList<>();
                                                            // Each quiz becomes a map of strings. Course set id
                                                            // and name are always present, and quiz id and name
                                                            // only when a quiz is attached. Ids are turned into
                                                            // text by concatenation, e.g. 42 becomes "42".
                                                            for (FavoriteQuiz quiz : list) {
                                                                Map<String, String> info = new HashMap<>();
                                                                info.put("courseSetId", quiz.getCourseSet().getId() + "");
                                                                info.put("courseSetName", quiz.getCourseSet().getName());
                                                                if (quiz.getQuiz() != null) {
                                                                    info.put("quizId", quiz.getQuiz().getId() + "");
                                                                    info.put("quizName", quiz.getQuiz().getName());
                                                                }
                                                                infos.add(info);
                                                            }
                                                            header.put("examInfos", infos);
                                                            // The payload is sent as user action type 12 under
                                                            // the examInfos key, posted to the upload URL with
                                                            // an empty pageId.
                                                            UserAction action = new UserAction(12, header);
                                                            new UserActionUploadRequest(action).call(null);
                                                        } else if ("user.logout".equals(intent.getAction())) {
                                                            // Logging out ends any article audio and clears the
                                                            // player's current article.
                                                            AudioPlayerManager.getInstance().stop();
                                                        }
                                                    }
                                                }, filter
        );
    }

    private static boolean defaultOpen(Context context, String param) {
        return false;
    }

    public interface QuizOpener {
        boolean open(Context context, String param);
    }

}

/*
 * Preloads exams that are open for enrollment, so that their details, sheet and questions are
 * stored locally ahead of use. preloadIfNeeded runs on each connectivity change and on direct
 * calls. It starts a background thread only for a logged-in user with a loaded course version and
 * a live network. The thread walks the running jams with status 12 and skips any jam whose id and
 * versions match the stored preload key. For each other jam it fetches the detail, exercise and
 * questions, then saves the key and schedules an alarm. One preference slot holds the preload key,
 * so only the last preloaded jam is remembered.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.uni.data.CacheVersion;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;

import java.util.ArrayList;
import java.util.List;

public class MkdsPreloadManager extends BaseDataController {
    private static volatile MkdsPreloadManager instance;

    public static MkdsPreloadManager getInstance() {
        if (instance == null) {
            synchronized (MkdsPreloadManager.class) {
                if (instance == null) {
                    instance = new MkdsPreloadManager();
                }
            }
        }
        return instance;
    }

    private MkdsPreloadManager() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Context context = AppRuntime.getInstance().getApplication().getApplicationContext();
        // The receiver is registered on the application context when the singleton is created, and
        // this class never unregisters it.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                preloadIfNeeded();
            }
        }, intentFilter);
    }

    /**
     * The lock covers only these checks and the thread start. Each qualifying call starts a new
     * thread, even while an earlier one is still running.
     */
    public synchronized void preloadIfNeeded() {
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        // 缓存版本为空或全局版本为0时视为未加载.
        CacheVersion cacheVersion = CourseVersionSync.getInstance().getCurrentVersion();
        if (cacheVersion == null || cacheVersion.getGlobalVersion() == 0L) {
            return;
        }
        if (!EnvironmentInfo.getInstance().isNetworkConnected()) {
            return;
        }

        loadCacheInBackground();
    }

    private void loadCacheInBackground() {
        UmengStatistics.getInstance().trackEvent(AppRuntime.getInstance().getApplication().getApplicationContext(), "fb_dev_mkds_loadCache_start");
        // Everything after this runs on a new named thread, where any exception is printed and
        // ends the pass.
        new Thread("MkdsPreCacheLogic.loadCache") {
            @Override
            public void run() {
                super.run();
                try {
                    RunningJams runningJams = RunningJamsManager.getInstance().getRunningJams(null);
                    if (runningJams == null || runningJams.getRunning() == null || runningJams.getRunning().size() == 0) {
                        return;
                    }
                    List<RunningJam> runningEnrollJams = new ArrayList<RunningJam>();
                    for (RunningJam jam : runningJams.getRunning()) {
                        // Only jams with status 12 are preloaded, and null entries are skipped.
                        if (jam != null && jam.getStatus() == 12) {
                            runningEnrollJams.add(jam);
                        }
                    }
                    if (runningEnrollJams.size() == 0) {
                        // 没在报名中的考试.
                        return;
                    }
                    for (RunningJam jam : runningEnrollJams) {
                        // Example: jam 7 with jam version 3 and data version 5 builds "7_3_5"; if
                        // that equals the stored key, the jam is skipped.
                        if (isPreloadVersionMatched((int) jam.getId(), runningJams.getJamVersion(), runningJams.getDataVersion())) {
                            continue;
                        }
                        // 1.jamDetail已缓存.
                        int jamId = (int) jam.getId();
                        Jam jamDetail = JamRepository.getInstance().getJam(jamId, runningJams.getJamVersion());
                        // The detail must carry the requested id. Otherwise the else branch
                        // returns, leaving any later jams in the list for the next pass.
                        if (jamDetail != null && jamDetail.getId() == jamId) {
                            // 2.预加载试卷.
                            int courseId = CourseManager.getInstance().getCurrentCourseId();
                            Exercise jamExercise = MkdsExerciseRepository
                                    .getInstance().getExercise(courseId, jamId, false);
                            // getExercise sets the exercise id to jamId, so the stored exercise id
                            // equals the jam id.
                            saveExerciseId(jamId, jamExercise.getId());

                            // 3.预加载试题.
                            int[] qids = jamExercise.getSheet().getQuestionIds();
                            MkdsQuestionFetcher mkdsQuestionFetcher =
                                    new MkdsQuestionFetcher(jamId, jam.getProvinceId(), courseId, qids);
                            // Goes to the server, trying with the local-cache flag first and
                            // without it when that fails while online; the result is then stored
                            // in the question table for this course.
                            Question[] questions = mkdsQuestionFetcher.fetchQuestions(courseId, qids);
                            mkdsQuestionFetcher.cacheQuestions(courseId, qids, questions);

                            UmengStatistics.getInstance().trackEvent(AppRuntime.getInstance().getApplication().getApplicationContext(), "fb_dev_mkds_loadCache_succ");
                            // 4.记录本地版本.
                            savePreloadVersion((int) jam.getId(), runningJams.getJamVersion(), runningJams.getDataVersion(), true);
                            // Schedules an alarm from the jam detail and the running jam's delta
                            // time.
                            JamAlarmScheduler.addJamAlarm(jamDetail, jam.getDeltaTime());
                        } else {
                            // 未缓存jamDetail则什么都不做.
                            return;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void saveExerciseId(int jamId, int exerciseId) {
        PreferenceStore.putValue("host.user.pref",
                buildExerciseIdKey("mkds.cache.exercise.id", jamId),
                exerciseId);
    }

    private boolean isPreloadVersionMatched(int jamId, long jamVersion, long dataVersion) {
        String lastPreloadVersion = PreferenceStore.getValue(
                "host.user.pref",
                "mkds.cache.preload.version", "");
        // Only one key is stored for all jams, so after a second jam is preloaded, the first no
        // longer matches on the next pass.
        return buildVersionKey(jamId, jamVersion, dataVersion).equals(lastPreloadVersion);
    }

    private void savePreloadVersion(int jamId, long jamVersion, long dataVersion, boolean isLoaded) {
        // With isLoaded false the key is removed; this class only ever passes true.
        if (isLoaded) {
            PreferenceStore.putValue(
                    "host.user.pref",
                    "mkds.cache.preload.version",
                    buildVersionKey(jamId, jamVersion, dataVersion));
        } else {
            PreferenceStore.removeValue(
                    "host.user.pref",
                    "mkds.cache.preload.version");
        }
    }

    private String buildVersionKey(int jamId, long jamVersion, long dataVersion) {
        return String.format("%s_%s_%s", jamId, jamVersion, dataVersion);
    }

    private String buildExerciseIdKey(String prekey, int jamId) {
        // Example: prefix "mkds.cache.exercise.id" and jam 7 give "mkds.cache.exercise.id2_7".
        return String.format("%s2_%s", prekey, jamId);
    }

}

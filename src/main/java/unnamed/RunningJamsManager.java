/*
 * Caches the list of running jams for up to five seconds and keeps local question and solution
 * tables in step with the data versions that list reports. getRunningJams refetches when nothing
 * is cached or the cache is stale. It then compares the response's mkds and forecast data versions
 * with the stored preferences and, on a change, stores the new version and notifies the matching
 * table beans for the current course. Local broadcasts for submit, enroll, question entry, login
 * and course change reset the fetch time, so the next call refetches.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.forecast.storage.table.ForecastQuestionBean;
import com.vallenix.android.uni.feature.forecast.storage.table.ForecastSolutionPureBean;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.vallenix.android.uni.feature.mkds.storage.table.JamSolutionPureBean;
import com.vallenix.android.uni.feature.mkds.storage.table.MkdsQuestionBean;

public class RunningJamsManager {
    private static volatile RunningJamsManager instance;
    private RunningJams runningJams;
    private long lastFetchTime;

    public static RunningJamsManager getInstance() {
        if (instance == null) {
            synchronized (RunningJamsManager.class) {
                if (instance == null) {
                    instance = new RunningJamsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each instance registers its own receiver, while getInstance keeps one shared instance.
     */
    public RunningJamsManager() {
        registerCacheInvalidationReceiver(AppRuntime.getInstance().getApplication());
    }

    public synchronized RunningJams getRunningJams(FbActivity activity) throws RequestAbortedException, ApiException {
        return getRunningJams(CourseManager.getInstance().getCurrentPrefix(), activity);
    }

    public synchronized RunningJams getRunningJams(String prefix, LifecyclePage activity) throws RequestAbortedException, ApiException {
        // Example: after a fetch at t=10000 ms, a call at 14999 reuses the list and a call at
        // 15000 refetches; a lastFetchTime of 0 after a broadcast forces a refetch.
        if (this.runningJams == null || System.currentTimeMillis() - this.lastFetchTime >= 5000L) {
            // A failed request throws before the fields change, so the earlier list and fetch time
            // stay as they were.
            this.runningJams = (RunningJams) new RunningJamsApi(prefix).syncCall(activity);
            this.lastFetchTime = System.currentTimeMillis();
            syncDataVersions();
        }
        return this.runningJams;
    }

    private void registerCacheInvalidationReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter("mkds.action.submit");
        intentFilter.addAction("mkds.action.enroll");
        intentFilter.addAction("mkds.question.enter");
        intentFilter.addAction("action.account.login");
        intentFilter.addAction("course.changed");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Clearing only the timestamp keeps the old list but makes the next getRunningJams
                // call refetch.
                lastFetchTime = 0;
            }
        }, intentFilter);
    }

    private void syncDataVersions() {
        // Each version is checked separately, so a change in one does not touch the other's
        // tables.
        if (runningJams.getDataVersion() != PreferenceManager.getPreferenceManager().getMkdsDataVersion()) {
            syncMkdsDataVersion();
        }
        if (runningJams.getForecastDataVersion() != PreferenceManager.getPreferenceManager().getForecastDataVersion()) {
            syncForecastDataVersion();
        }
    }

    private void syncMkdsDataVersion() {
        // The preference is written before the beans are told, and only the current course's
        // tables are notified.
        PreferenceManager.getPreferenceManager().setMkdsDataVersion(runningJams.getDataVersion());
        MkdsQuestionBean.onMkdsDataVersionUpdate(CourseManager.getInstance().getCurrentCourseId());
        JamSolutionPureBean.onJamDataVersionUpdate(CourseManager.getInstance().getCurrentCourseId());
    }

    private void syncForecastDataVersion() {
        // Same order as the mkds sync, applied to the forecast version and its question and
        // solution tables.
        PreferenceManager.getPreferenceManager().setForecastDataVersion(runningJams.getForecastDataVersion());
        ForecastQuestionBean.onForecastDataVersionUpdate(CourseManager.getInstance().getCurrentCourseId());
        ForecastSolutionPureBean.onForecastDataVersionUpdate(CourseManager.getInstance().getCurrentCourseId());
    }

}

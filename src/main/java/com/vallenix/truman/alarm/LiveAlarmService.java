/*
 * Handles start commands that carry an int "command" extra to start a sync, enable alarms or
 * disable alarms. A sync runs on a SyncThread: it fetches the episodes to remind from the API and
 * schedules a type-2 alarm ten minutes before each episode's start, skipping episodes that already
 * have one. It then marks the alarms as synced. Disabling cancels the thread and deletes all
 * type-2 alarms. episodeLock makes the sync loop and the deletion take turns on the alarm list,
 * and starting a new sync cancels the previous one.
 */
package com.vallenix.truman.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.ke.api.RemindEpisodesApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.alarm.AlarmInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.CourseSetManager2;
import unnamed.GsonHelper;
import unnamed.AlarmScheduler;
import unnamed.AlarmController;

public class LiveAlarmService extends Service {
    private static final String TAG = "LiveAlarmService";
    private ReentrantLock episodeLock = new ReentrantLock();
    private LiveAlarmService.SyncThread syncThread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent == null) {
            return START_NOT_STICKY;
        }

        // A missing extra becomes NONE, which hits the default case and does nothing.
        int command = intent.getIntExtra("command", CommandType.NONE);

        switch (command) {
            case CommandType.START_SYNC:
                startSync();
                break;
            case CommandType.ENABLE_ALARMS:
                enableAlarms();
                break;
            case CommandType.DISABLE_ALARMS:
                disableAlarms();
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void enableAlarms() {
        // The flag is set first because startSync returns early while alarms are disabled.
        AlarmController.setAlarmEnabled(true);
        startSync();
    }

    private void disableAlarms() {
        AlarmController.setAlarmEnabled(false);
        // cancel sync thread
        if (syncThread != null) {
            // cancel only sets a flag that the loop checks between episodes, so the lock below may
            // wait until the sync loop exits.
            syncThread.cancel();
        }
        // delete all local alarms
        episodeLock.lock();
        List<AlarmInfo> list = AlarmScheduler.getInstance().getAlarmsByType(2);
        for (AlarmInfo info : list) {
            AlarmScheduler.getInstance().delete(info.getId());
        }
        episodeLock.unlock();
    }

    private void startSync() {
        if (!AlarmController.isAlarmEnabled()) { // alarms disabled
            return;
        }

        if (syncThread != null) {
            // The old thread is cancelled but not joined, so two threads can overlap; the lock
            // makes their loops run one after the other.
            syncThread.cancel();
        }
        syncThread = new SyncThread();
        syncThread.start();
    }

    public class SyncThread extends Thread {
        /**
         * volatile so that a cancel from the service's thread is seen by the running sync thread.
         */
        private volatile boolean cancelled = false;

        @Override
        public void run() {
            super.run();

            List<Episode> episodes = fetchRemindEpisodes();
            if (episodes == null) { // fetch failed, alarms stay unsynced
                return;
            }
            // An empty list counts as a finished sync and marks the alarms as synced.
            if (episodes.size() == 0) {
                onSyncFinished();
                return;
            }

            episodeLock.lock();
            try {
            for (Episode ep : episodes) {
                if (cancelled) {
                    break;
                }
                boolean exist = false;
                // The list is read again for every episode, so alarms added earlier in this loop
                // are seen and duplicate episodes in the response get only one alarm.
                List<AlarmInfo> list = AlarmScheduler.getInstance().getAlarmsByType(2);
                for (AlarmInfo info : list) {
                    Episode e = GsonHelper.getGson().fromJson(info.getExtraInfo(), Episode.class);
                    if (e != null && e.getId() == ep.getId()) {
                        exist = true; // 已有该课时的闹钟
                        break;
                    }
                }
                if (exist) {
                    continue;
                }
                long time = ep.getStartTime();
                // 10*60*1000 is 600000 ms, so an episode starting at time T gets an alarm at T -
                // 600000.
                AlarmScheduler.getInstance().addAlarm(time - 10*60*1000,
                        true, 2,
                        CourseSetManager2.getInstance().getCoursePrefix(),
                        GsonHelper.toJsonSafe(ep));
            }
            } finally {
                episodeLock.unlock();
            }
            onSyncFinished();
        }

        private void onSyncFinished() {
            // A cancelled sync never sets the synced flag, even if some alarms were added before
            // the loop stopped.
            if (!cancelled) {
                AlarmController.setSynced(true);
            }
        }

        /**
         * Returns null when the API call fails, and run then leaves the alarms unsynced.
         */
        private List<Episode> fetchRemindEpisodes() {
            List<Episode> list = null;
            try {
                RemindEpisodesApi.ApiResult result = new RemindEpisodesApi().syncCall(null);
                list = result.getDatas();
                if (list == null) {
                    // A null data list becomes an empty list, while an API exception leaves list
                    // null.
                    list = Collections.emptyList();
                }
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (RequestAbortedException e) {
                e.printStackTrace();
            }
            return list;
        }

        public void cancel() {
            cancelled = true;
        }
    }
}

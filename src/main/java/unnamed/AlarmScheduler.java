/*
 * Keeps a persisted list of alarms, turns each one into a pending system wake-up, and decides what
 * to do when one fires. addAlarm assigns the next id, saves the list and schedules the alarm: on
 * Android O and later the wake-up is a delayed WorkManager job, and earlier versions use
 * AlarmManager broadcasts keyed by alarm id. onAlarmFired looks the alarm up and drops it if it
 * fired more than ten minutes off. Otherwise it either launches a screen with sound or vibration,
 * or posts a notification, and then deletes the alarm. The list lives in the session's preference
 * storage and is read fresh and written back on every change.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.activity.VideoActivity;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.feature.alarm.AlarmInfo;
import com.vallenix.android.uni.feature.alarm.AlarmReceiver;
import com.vallenix.android.uni.feature.alarm.AlarmWorker;
import com.vallenix.android.uni.feature.mkds.activity.MkdsNotifyActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsQuestionActivity;
import com.vallenix.android.uni.feature.mkds.data.Jam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AlarmScheduler {

    private static final String TAG = "clk";
    private static volatile AlarmScheduler instance;

    /**
     * String.hashCode is specified by Java, so this id is the same on every launch, which lets
     * cancelNotification remove what showLiveNotification posted.
     */
    private static final int NOTIFICATION_ID = TAG.hashCode();

    private static final String ALARM_TRIGGER_ACTION = "com.vallenix.android.uni.alarm.Fire.kaoyan";
    private static final String ALARM_TRIGGER_ACTION_VIDEO = "com.vallenix.android.uni.alarm.Fire.kaoyan.live";
    private static final String ALARM_ID_KEY = "alarm_id";
    private static final String ALARM_INFO_KEY = "alarmInfo";

    private Context context;
    /**
     * Static, but assigned in the constructor, so it is only set once the singleton has been
     * built.
     */
    private static AlarmManager alarmManager;
    private static KeyguardManager keyguardManager;
    private Vibrator vibrator;

    private AlarmScheduler(Context context) {
        this.context = context;
        alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        keyguardManager = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE));
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static AlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler(AppRuntime.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * Times already in the past are ignored. The new id is one more than the largest stored id:
     * stored ids 3 and 7 give 8, and an empty list gives 1.
     */
    public void addAlarm(long alarmTime, boolean ring, int type, String coursePrefix, String extraInfo) {
        if (alarmTime < System.currentTimeMillis()) {
            return;
        }
        List<AlarmInfo> alarmInfoList = getAlarms();
        int max = 0;
        for (AlarmInfo alarmInfo : alarmInfoList) {
            if (alarmInfo.getId() > max) {
                max = alarmInfo.getId();
            }
        }
        AlarmInfo info = new AlarmInfo();
        info.setId(max + 1);
        info.setAlarmTime(alarmTime);
        info.setRing(ring);
        info.setEnable(true);
        info.setExtraInfo(extraInfo);
        info.setAlarmType(type);
        info.setCoursePrefix(coursePrefix);
        // The clock is checked again because time passed while storage was read; only then is the
        // alarm saved and scheduled.
        if (info.getAlarmTime() > System.currentTimeMillis()) {
            alarmInfoList.add(info);
            saveAlarms(alarmInfoList);
            scheduleSystemAlarm(info.getId(), info.getAlarmTime());
        }
    }

    /**
     * Removes only the first alarm with a matching id and cancels its system alarm; storage is
     * written back only if something was removed.
     */
    public void delete(int alarmId) {
        List<AlarmInfo> alarms = getAlarms();
        boolean find = false;
        Iterator iterator = alarms.iterator();
        while (iterator.hasNext()) {
            AlarmInfo alarmInfo = (AlarmInfo) iterator.next();
            if (alarmInfo.getId() == alarmId) {
                iterator.remove();
                cancelSystemAlarm(alarmId);
                find = true;
                break;
            }
        }
        if (find) {
            saveAlarms(alarms);
        }
    }

    /**
     * To cancel, this PendingIntent must match the one from scheduleSystemAlarm: the same action
     * and the same request code (the alarm id). Extras take no part in intent matching.
     */
    private void cancelSystemAlarm(int alarmId) {
        Intent intent = new Intent(ALARM_TRIGGER_ACTION);
        PendingIntent pos = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pos);
    }

    /**
     * Does nothing if the id is no longer stored. An alarm whose time is more than ten minutes
     * away from now, in either direction, is deleted without alerting.
     */
    public void onAlarmFired(int alarmId) {
        AlarmInfo info = findAlarmById(getAlarms(), alarmId);
        if (info == null) {
            return;
        }
        if (!isWithinFireWindow(info)) {
            delete(alarmId);
            return;
        }

        // Closes system dialogs such as the notification shade before the alarm's own output
        // starts.
        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeIntent);

        // When the keyguard is up, or LoginErrorHandler reports no resumed activity, a screen is
        // dispatched and sound or vibration plays. Otherwise the only path is
        // showLiveNotification.
        if (!canShowAlarmUi()) {
            dispatchAlarm(info);
            if (info.isRing()) {
                playAlarmSound();
            } else {
                startVibration();
            }
        } else {
            showLiveNotification(info);
        }
        // Every alarm that passes the window check is deleted after handling, so it is acted on
        // once.
        delete(alarmId);
    }

    private boolean isWithinFireWindow(AlarmInfo info) {
        // 10 * 60 * 1000 is 600000 ms, or ten minutes. An alarm set for 8:00 still counts at 8:09
        // but not at 8:11.
        return Math.abs(System.currentTimeMillis() - info.getAlarmTime()) <= 10 * 60 * 1000;
    }

    /**
     * Stops the sound, the vibration and the notification together, whichever of them was started.
     */
    public void stopAlarm() {
        AlarmRingPlayer.getInstance().stop();
        vibrator.cancel();
        cancelNotification();
    }

    /**
     * Cancels every stored alarm, deletes those whose time has passed, then schedules the rest
     * again.
     */
    public void rescheduleAll() {
        cancelAllSystemAlarms();
        removeExpiredAlarms();
        for (AlarmInfo info : getAlarms()) {
            scheduleSystemAlarm(info.getId(), info.getAlarmTime());
        }
    }

    /**
     * Loops over its own snapshot of the list, while delete re-reads and rewrites storage for each
     * expired id.
     */
    private void removeExpiredAlarms() {
        List<AlarmInfo> infos = getAlarms();
        long now = System.currentTimeMillis();
        for (AlarmInfo info : infos) {
            int id = info.getId();
            if (info.getAlarmTime() < now) {
                delete(id);
            }
        }
    }

    /**
     * The intent is built on every version, but on O and later it goes unused and a WorkManager
     * job carries the alarm id instead. On M and N, setExactAndAllowWhileIdle fires even in Doze;
     * from KitKat to L, setExact avoids the batching that set allows.
     */
    private void scheduleSystemAlarm(int alarmId, long alarmTime) {
        Intent intent = new Intent(ALARM_TRIGGER_ACTION);
        intent.putExtra(ALARM_ID_KEY, alarmId);

        PendingIntent pos = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scheduleWorkAlarm(alarmId, alarmTime);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pos);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pos);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pos);
        }
    }

    private void scheduleWorkAlarm(int alarmId, long alarmTime) {
        // The delay is relative to now: an alarm at now + 90000 ms waits 90 seconds. The worker
        // receives the id under the same key as the broadcast extra.
        long delay = alarmTime - System.currentTimeMillis();
        Data data = new Data.Builder()
                .putInt(ALARM_ID_KEY, alarmId)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AlarmWorker.class)
                .setInputData(data)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build();
        WorkManager.getInstance().enqueue(request);
    }

    private void cancelAllSystemAlarms() {
        List<AlarmInfo> infos = getAlarms();
        for (AlarmInfo info : infos) {
            cancelSystemAlarm(info.getId());
        }
    }

    private boolean canShowAlarmUi() {
        // inKeyguardRestrictedInputMode is true while the lock screen restricts input.
        boolean locking = keyguardManager.inKeyguardRestrictedInputMode();
        boolean appRefreshing = LoginErrorHandler.getInstance().isActivityResumed();
        return !locking && appRefreshing;
    }

    private void playAlarmSound() {
        AlarmRingPlayer.getInstance().play();
    }

    /**
     * With repeat -1 the pattern plays once. Entries alternate between waiting and vibrating,
     * starting with a wait, so 81 entries of 500 ms give 41 pauses and 40 buzzes, 40.5 seconds in
     * all.
     */
    private void startVibration() {
        long[] mVibratePattern = new long[81];
        Arrays.fill(mVibratePattern, 500);
        vibrator.vibrate(mVibratePattern, -1);
    }

    private void showLiveNotification(AlarmInfo info) {
        // Only type 2 alarms post a notification; any other type shows nothing on this path.
        // Tapping the notification sends the video action to AlarmReceiver, with the alarm id as
        // both extra and request code.
        if (info.getAlarmType() == 2) {
            String title = context.getResources().getString(R.string.unpractice_alert_live_title);
            String desc = context.getResources().getString(R.string.unpractice_alert_live_desc);

            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction(ALARM_TRIGGER_ACTION_VIDEO);
            intent.putExtra(ALARM_ID_KEY, info.getId());
            PendingIntent pos = PendingIntent.getBroadcast(context, info.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationUtils.showNotification(context, NOTIFICATION_ID, pos, title, desc,
                    R.drawable.push_icon_notification_small, R.drawable.push_icon_notification_large_v2);
        }
    }

    private void dispatchAlarm(AlarmInfo info) {
        // Type 2 opens a route and type 3 opens the notify screen. Other types launch nothing, but
        // onAlarmFired still plays sound or vibration for them.
        switch (info.getAlarmType()) {
            case 2:
                openLiveActivity(info);
                break;
            case 3: {
                FbActivity activity = LoginErrorHandler.getInstance().getCurrentActivity();
                // The alert is skipped entirely when the current activity is already an
                // MkdsQuestionActivity.
                if (activity instanceof MkdsQuestionActivity) {
                    return;
                }
                // For type 3 alarms, extraInfo holds the JSON of a Jam. The current screen sets
                // the "from" tag to practice, video or normal.
                Jam jam = GsonHelper.getGson().fromJson(info.getExtraInfo(), Jam.class);
                String tag = "normal";
                if (activity instanceof QuestionActivity) {
                    tag = "practice";
                } else if (activity instanceof VideoActivity) {
                    tag = "video";
                }
                Intent intent = new Intent(context, MkdsNotifyActivity.class);
                intent.putExtra("from", tag);
                intent.putExtra("mkds.jam", jam);
                // The context is the application rather than an activity, so the launch needs a
                // new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityLauncher2.startIntent(context, intent);
                break;
            }
        }
    }

    public void openLiveActivity(AlarmInfo info) {
        // The whole AlarmInfo is passed as a route parameter.
        ApiRequest request = new ApiRequest.Builder().setUrl("/alarm/live/activity").addParam(ALARM_INFO_KEY, info).build();
        Router.getInstance().open(context, request);
    }

    private void cancelNotification() {
        NotificationUtils.cancelNotification(context, NOTIFICATION_ID);
    }

    /**
     * Filters into a new list; changes to it are not stored unless they are passed to saveAlarms.
     */
    public List<AlarmInfo> getAlarmsByType(int type) {
        List<AlarmInfo> alarmInfoList = new ArrayList<>();
        for (AlarmInfo info : getAlarms()) {
            if (info.getAlarmType() == type) {
                alarmInfoList.add(info);
            }
        }
        return alarmInfoList;
    }

    private AlarmInfo findAlarmById(List<AlarmInfo> alarms, int id) {
        for (AlarmInfo alarmInfo : alarms) {
            if (alarmInfo.getId() == id) {
                return alarmInfo;
            }
        }
        return null;
    }

    /**
     * Storage is read on every call, so callers edit the returned list and write it back with
     * saveAlarms, as addAlarm and delete do.
     */
    public List<AlarmInfo> getAlarms() {
        return getStorage().getLatestAlarmsOrEmpty();
    }

    public void saveAlarms(List<AlarmInfo> alarms) {
        getStorage().setLatestAlarms(alarms);
    }

    /**
     * The alarm list lives in the current user session's preference store.
     */
    private PreferenceManager getStorage() {
        return UserSessionManager.getInstance3().getPreferenceManager();
    }
}

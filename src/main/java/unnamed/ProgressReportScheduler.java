/*
 * Schedules watch-progress reports as AlarmManager broadcasts sent back to a receiver registered
 * by this process. When an alarm fires, the receiver logs the values and sends an
 * EpisodeWatchProgressRequest. The scheduler is a lazily created singleton bound to the
 * application context. It keeps one pending alarm per episode, so a new schedule replaces that
 * episode's earlier one.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashMap;

/**
 * 管理视频进度报告.
 */
public class ProgressReportScheduler {
    /**
     * volatile so double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ProgressReportScheduler instance;
    private static AlarmManager alarmManager;
    private Context context;
    /**
     * Used only to cancel earlier alarms. An entry stays after its alarm fires until it is
     * replaced or cancelled.
     */
    private HashMap<Long, PendingIntent> pendingIntents = new HashMap();
    private BroadcastReceiver receiver;

    public static ProgressReportScheduler getInstance() {
        if (instance == null) {
            synchronized (ProgressReportScheduler.class) {
                if (instance == null) {
                    instance = new ProgressReportScheduler(AppRuntime.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    private ProgressReportScheduler(Context context) {
        this.context = context;
        // 通过系统闹钟定时触发上报广播
        alarmManager =  (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        registerReceiver();
    }

    /**
     * Called from the constructor. Each call registers a new receiver and keeps only the latest in
     * the field.
     */
    public void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 闹钟触发的上报广播
                if (intent.getAction().equals("ProgressReporter.addReport")) {
                    // Missing extras fall back to 0, false, or true for is_live, so a report is
                    // still sent.
                    long episodeId = intent.getLongExtra("episode.id", 0);
                    int watchedLength = intent.getIntExtra("watched_length", 0);
                    long duration = intent.getLongExtra("duration", 0L);
                    int totalLength = intent.getIntExtra("total_length", 0);
                    AliLogUploader.getInstance().log(
                            "ReportWatchProgress",
                            null,
                            "example live episodeId:" + episodeId + " watchedLength:" + watchedLength +
                                    " totalLength:" + totalLength + " isClassFinished:" + intent.getBooleanExtra("is_finished", false));
                    EpisodeWatchProgressRequest request = new EpisodeWatchProgressRequest(intent.getStringExtra("prefix"), episodeId,
                            intent.getIntExtra("bizType", 0),
                            watchedLength, totalLength, duration,
                            intent.getBooleanExtra("is_live", true),
                            intent.getBooleanExtra("is_finished", false));
                    // The request result is not waited on.
                    request.call(null);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ProgressReporter.addReport");
        // 不在 AndroidManifest.xml 中注册该 receiver , 在代码中注册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 a signature permission of this app's own (in its manifest) does the same:
            // the alarm's broadcast is sent as this app, which holds it.
            context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    // triggerAtMillis 上报的执行时间
    // watchedLength 已播放长度
    // totalLength 视频总长度
    // duration 时长
    // isFinished 是否完成
    // isLive 是否是直播
    public void scheduleReport(String prefix, long episodeId, int bizType, long triggerAtMillis,
                               int watchedLength, int totalLength,
                               long duration, boolean isLive, boolean isFinished) {
        Intent intent = new Intent("ProgressReporter.addReport");
        intent.setPackage(context.getPackageName());
        intent.putExtra("prefix", prefix);
        intent.putExtra("episode.id", episodeId);
        intent.putExtra("bizType", bizType);
        intent.putExtra("watched_length", watchedLength);
        intent.putExtra("duration", duration);
        intent.putExtra("total_length", totalLength);
        intent.putExtra("is_live", isLive);
        intent.putExtra("is_finished", isFinished);
        // 同一回放只保留最新的一次上报
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) (episodeId ^ (episodeId >>> 32)), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        cancelReport(episodeId);
        pendingIntents.put(episodeId, pendingIntent);
        // RTC_WAKEUP takes wall-clock time and can wake the device. set() lets the system delay
        // delivery.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    /**
     * Does nothing for an episode this instance never scheduled.
     */
    public void cancelReport(final long episodeId) {
        if (!pendingIntents.containsKey(episodeId)) {
            return;
        }
        alarmManager.cancel(pendingIntents.get(episodeId));
        pendingIntents.remove(episodeId);
    }
}

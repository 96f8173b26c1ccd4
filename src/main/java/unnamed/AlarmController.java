package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vallenix.truman.alarm.CommandType;
import com.vallenix.truman.alarm.LiveAlarmService;

/**
 * The live-lecture reminder switch and its state. enable/disable store the user's choice and tell
 * LiveAlarmService to schedule or drop the reminders; the service keeps its own "alarms on" and
 * "synced" flags here.
 */
public class AlarmController {

    private static final String PREF_NAME = "live.alarm";
    private static final String KEY_ENABLED = "alarm.enabled";
    private static final String KEY_ALARM_ENABLED = "alarm.service.enabled";
    private static final String KEY_SYNCED = "alarm.synced";

    private static SharedPreferences prefs() {
        return AppRuntime.getInstance().getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The user's reminder switch. */
    public static boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /** Turns reminders on: the reminded episodes are fetched and alarms scheduled. */
    public static void enable() {
        setEnabled(true);
        setSynced(false);
        sendCommand(CommandType.ENABLE_ALARMS);
    }

    /** Turns reminders off and deletes the scheduled alarms. */
    public static void disable() {
        setEnabled(false);
        sendCommand(CommandType.DISABLE_ALARMS);
    }

    /** Whether the service currently keeps alarms. */
    public static boolean isAlarmEnabled() {
        return prefs().getBoolean(KEY_ALARM_ENABLED, false);
    }

    public static void setAlarmEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ALARM_ENABLED, enabled).apply();
    }

    public static boolean isSynced() {
        return prefs().getBoolean(KEY_SYNCED, false);
    }

    public static void setSynced(boolean synced) {
        prefs().edit().putBoolean(KEY_SYNCED, synced).apply();
    }

    /** After a purchase the reminded episodes may have changed, so a running reminder is resynced. */
    public static void setBuySuccess(boolean success) {
        if (success && isEnabled()) {
            setSynced(false);
            sendCommand(CommandType.START_SYNC);
        }
    }

    /** Carries the old "alarm.live" preference over: true turns reminders on. */
    public static void setLiveAlarm(boolean on) {
        if (on) {
            enable();
        } else {
            disable();
        }
    }

    private static void sendCommand(int command) {
        Context context = AppRuntime.getInstance().getApplication();
        Intent intent = new Intent(context, LiveAlarmService.class);
        intent.putExtra("command", command);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Background start limits: the state is stored and applies on the next sync.
            LogUtils.warn(AlarmController.class, e);
        }
    }
}

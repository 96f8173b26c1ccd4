/*
 * Dispatches incoming broadcasts by action. The fire action passes the alarm id to the scheduler,
 * the live action opens the home profile tab, boot completion reschedules all alarms, and anything
 * else is logged as an error.
 */
package com.vallenix.android.uni.feature.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LogUtils;
import unnamed.Router;
import unnamed.AlarmScheduler;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // When the extra is missing, alarmId is 0.
        int alarmId = intent.getIntExtra("alarm_id", 0);

        if (action == null) {
            LogUtils.errorFormat(this, "No Action: %d", alarmId);
        }
        else if (action.equals("com.vallenix.android.uni.alarm.Fire.kaoyan")) {
            AlarmScheduler.getInstance().onAlarmFired(alarmId);
        }
        else if (action.endsWith("com.vallenix.android.uni.alarm.Fire.kaoyan.live")) {
            Router.getInstance().route(context, "/home?tab=profile");
        }
        else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            AlarmScheduler.getInstance().rescheduleAll();
        }
        else {
            LogUtils.errorFormat(this, "Other Action: %s/%d", action, alarmId);
        }
    }
}

/*
 * Wraps the system Vibrator for an activity, offering fixed durations, patterns and cancelling;
 * each method ignores a null activity. doLightVibrate shares a static flag across calls, so each
 * new 150 ms buzz first cancels any earlier one. The flag is never reset when a buzz ends, so from
 * the second call onward it always cancels first.
 */
package com.live.puzzle.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 震动实用类
 *
 */
public class VibratorUtil {
    private static boolean isVirating = false;

    /**
     * 轻微震动
     *
     * @param activity
     */
    public static void doLightVibrate(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isVirating) {
            virateCancle(activity);
            isVirating = false;
        }
        vibrate(activity, 150);
        isVirating = true;

    }

    /**
     * 震动milliseconds毫秒
     * 需要 <uses-permission android:name="android.permission.VIBRATE"/> 权限
     *
     * @param activity
     * @param milliseconds
     */
    public static void vibrate(Activity activity, long milliseconds) {
        if (activity == null) {
            return;
        }
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * 按照pattern的逻辑震动
     *
     * @param activity
     * @param pattern  arrayOfLong如：{500,1000}，意思是先震动0.5秒，再停留1秒一直循环
     * @param repeat   重复次数，-1为不重复，非-1为从pattern的指定下标开始重复
     */
    public static void vibrate(Activity activity, long[] pattern, int repeat) {
        if (activity == null) {
            return;
        }
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // A repeat of -1 plays the pattern once. Any other value loops from that index of the
        // pattern until the vibration is cancelled.
        vib.vibrate(pattern, repeat);
    }

    /**
     * 不再震动
     *
     * @param activity
     */

    public static void virateCancle(Activity activity) {
        if (activity == null) {
            return;
        }
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.cancel();
    }
}

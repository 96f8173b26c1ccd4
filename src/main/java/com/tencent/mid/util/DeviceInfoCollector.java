/*
 * Writes fixed short keys into the given report object, one per property, taken from Build, the
 * display metrics, the default locale and the package info.
 */
package com.tencent.mid.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;

import java.util.Locale;

import unnamed.HttpResponse;

/**
 * Adds the device model, system, screen, language and app version to a device report.
 */
public class DeviceInfoCollector {
    private final Context context;

    public DeviceInfoCollector(Context context) {
        // Keeps the application context, so the collector holds no activity.
        this.context = context.getApplicationContext();
    }

    public void collect(HttpResponse json) throws JSONException {
        json.putObject("md", (Object) Build.MODEL);
        json.putObject("mf", (Object) Build.MANUFACTURER);
        json.putObject("os", (Object) "Android");
        json.putObject("ov", (Object) Build.VERSION.RELEASE);
        json.put("sdk", Build.VERSION.SDK_INT);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen size as width*height in pixels, e.g. "1080*2340".
        json.putObject("sr", (Object) (metrics.widthPixels + "*" + metrics.heightPixels));
        json.putObject("lg", (Object) Locale.getDefault().getLanguage());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.putObject("av", (Object) info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            json.putObject("av", (Object) "-");
        }
    }
}

/*
 * Reads the telephony and Wi-Fi identifiers only after the needed permission is confirmed. A
 * missing permission, a null service, a null value or a runtime exception each become an empty
 * string, so callers never get null. isEmpty and isMidValid are the blank checks that the id
 * classes share.
 */
package com.tencent.mid.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Device identifiers for the device report. Each returns "" when the permission is missing or the
 * system withholds the value.
 */
public class Util {

    public static boolean isEmpty(String value) {
        // Strings of only whitespace count as empty, e.g. "  ".
        return value == null || value.trim().length() == 0;
    }

    /** A stored id is usable when it is present and not the "0" placeholder. */
    public static boolean isMidValid(String mid) {
        // Because of trim, " 0 " is rejected as well.
        return !isEmpty(mid) && !"0".equals(mid.trim());
    }

    private static boolean granted(Context context, String permission) {
        // checkCallingOrSelfPermission also passes when the calling process holds the permission,
        // not only this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (!granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can answer null, for example on devices without telephony.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        if (!granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressWarnings({"deprecation", "HardwareIds"})
    public static String getWifiMacAddress(Context context) {
        if (!granted(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        try {
            // Asks the application context for the Wi-Fi service.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }
}

package com.vallenix.android.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vallenix.android.common.activity.FbActivity;
import com.mcxiaoke.packer.helper.PackerNg;

import unnamed.AppRuntime;
import unnamed.LogUtils;
import unnamed.StringUtils2;

public abstract class FbAppConfig {
    public enum ServerType {
        DEV, TEST, ONLINE;
    }

    /**
     * The system property that points every host at one server ("http://127.0.0.1:8080", e.g. a
     * stand-in back end): requests and the HTTP DNS go there. Unset, as on a device, each host is
     * called as the code names it.
     */
    public static final String SERVER_PROPERTY = "fb.server";

    /**
     * Stays null until something assigns it, so getInstance returns null before that.
     */
    public static FbAppConfig instance;
    private PackageInfo packageInfo;

    protected FbAppConfig() {
    }

    public static FbAppConfig getInstance() {
        return instance;
    }

    /** The server that SERVER_PROPERTY names, or null. */
    public static String getServer() {
        return System.getProperty(SERVER_PROPERTY);
    }

    public abstract Class<? extends FbActivity> getMainActivityClass();

    public abstract Class<? extends FbActivity> getLaunchActivityClass();

    public abstract ServerType getServerType();

    /**
     * Empty prefix by default; subclasses override to supply one.
     */
    public String getApiPrefix() {
        return "";
    }

    public abstract String getAppName();

    public String getAppPackageName() {
        return getApplication().getPackageName();
    }

    public PackageManager getAppPackageManager() {
        return getApplication().getPackageManager();
    }

    public PackageInfo getAppPackageInfo() {
        // Caches the first successful lookup; after a failure the field stays null and the next
        // call tries again.
        if (packageInfo == null) {
            try {
                packageInfo = getAppPackageManager().getPackageInfo(getAppPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                // On failure the error is only logged and null is returned.
                LogUtils.error(this, e);
            }
        }
        return packageInfo;
    }

    public String getVersionName() {
        PackageInfo pi = getAppPackageInfo();
        return pi.versionName;
    }

    // Falls back to "vallenix" when no channel is packed into the apk
    public String getChannel() {
        String channel = PackerNg.getChannel(AppRuntime.getInstance().getApplication());
        if (StringUtils2.isEmpty(channel)) {
            channel = "vallenix";
        }
        return channel;
    }

    private Application getApplication() {
        return AppRuntime.getInstance().getApplication();
    }

    public boolean isOnline() {
        // True only for ONLINE; DEV and TEST both count as not online.
        if (getServerType() == ServerType.ONLINE) {
            return true;
        }
        return false;
    }

    public boolean isDev() {
        return getServerType() == ServerType.DEV;
    }

    /**
     * Off unless a subclass overrides it.
     */
    public boolean isDebugMode() {
        return false;
    }

}

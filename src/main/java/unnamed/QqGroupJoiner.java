/*
 * Holds a lazily created singleton that joins a chat group through the Tencent SDK. It first
 * checks whether any of five client packages is installed and shows a toast if none is. The app id
 * must be set through setAppId before joinGroup runs, because the SDK instance is created with it
 * on each join.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.tauth.Tencent;

public class QqGroupJoiner {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile QqGroupJoiner instance;
    private String appId;

    public static QqGroupJoiner getInstance() {
        if (instance == null) {
            synchronized (QqGroupJoiner.class) {
                if (instance == null) {
                    instance = new QqGroupJoiner();
                }
            }
        }

        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void joinGroup(Activity activity, String qqGroupNumber) {
        // The event is tracked before the install check, so it is counted even when the join is
        // not attempted.
        Statistics2.getInstance().trackEvent(activity, "fb_lecture_join_qq_group");
        if (!isQqInstalled(activity)) {
            UiHelper.showToast(activity.getString(AppResources4.StringIds.episode_qq_not_installed));
        } else {
            // A new SDK instance is created on every join using the stored appId; a null appId is
            // passed on as is.
            Tencent.createInstance(appId, activity).joinQQGroup(activity, qqGroupNumber);
        }
    }

    /**
     * Tries five package names in turn and returns true at the first that the package manager
     * knows. It returns false only when all five lookups throw NameNotFoundException.
     * GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their data.
     */
    private boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                context.getPackageManager().getApplicationInfo("com.tencent.qqlite", PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e2) {
                try {
                    context.getPackageManager().getApplicationInfo("com.tencent.mobileqqi", PackageManager.GET_UNINSTALLED_PACKAGES);
                    return true;
                } catch (PackageManager.NameNotFoundException e3) {
                    try {
                        context.getPackageManager().getApplicationInfo("com.tencent.minihd.qq", PackageManager.GET_UNINSTALLED_PACKAGES);
                        return true;
                    } catch (PackageManager.NameNotFoundException e4) {
                        try {
                            context.getPackageManager().getApplicationInfo("com.tencent.qq.kddi", PackageManager.GET_UNINSTALLED_PACKAGES);
                            return true;
                        } catch (PackageManager.NameNotFoundException e5) {
                            return false;
                        }
                    }
                }
            }
        }
    }

}

package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the Weibo app is installed, which sharing to Weibo needs.
 */
public final class WeiboAppChecker {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WeiboAppChecker() {
    }

    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

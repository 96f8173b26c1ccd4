package unnamed;

import com.blankj.utilcode.util.Utils;

/**
 * The running app's own identity.
 */
public class AppInfo {

    public static String getPackageName() {
        return Utils.getApp().getPackageName();
    }
}

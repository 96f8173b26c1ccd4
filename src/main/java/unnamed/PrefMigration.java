/*
 * Runs a one-time, versioned copy of old preferences and only then starts CometManager. The stored
 * "version" in "business.ke.pref" controls the copy. At 0, every entry of the common preferences
 * is copied into "business.ke.pref" and the version is set to 1, so later calls return at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 配置升级。
 */
public class PrefMigration {

    public static void init(final Context context) {
        migrateVersion(context);
        CometManager.getInstance().start(context);
    }

    private static void migrateVersion(final Context context) {
        final String COMMON_PREF = "business.ke.pref";
        int ver = PrefHelper.getValue(COMMON_PREF, "version", 0);

        if (ver >= 1) {
            return;
        }
        // A negative stored version skips the copy but is still set to 1.
        if (ver == 0) { // 0 -> 1
            // 迁移老版本的 SharedPreferences
            migratePrefs();
        }

        // 设置最新版本号
        PrefHelper.putValue(COMMON_PREF, "version", 1);
    }

    private static void migratePrefs() {
        String commonPref = "business.ke.pref";

        SharedPreferences preferences = AppPreferences.getInstance().getCommonPreferences();
        copyPrefs(commonPref, preferences);
    }

    private static void copyPrefs(String newPerfName, SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        if (all == null) {
            return;
        }
        // Copies each key with its value as is, and the source preferences are left unchanged.
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            PrefHelper.putValue(newPerfName, entry.getKey(), entry.getValue());
        }
    }

}

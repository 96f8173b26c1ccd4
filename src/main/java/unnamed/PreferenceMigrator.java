/*
 * Copies every entry of the common and user SharedPreferences into the business.tiku.pref store
 * once, then records version 1 so later calls return at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferenceMigrator {

    public static void migrate(Context context) {
        migrateIfNeeded(context);
    }

    private static void migrateIfNeeded(Context context) {
        Integer v = PreferenceStore.get("business.tiku.pref", "version", 0);
        if (v >= 1) return;

        if (v == 0) {
            migrateTikuPrefs();
        }

        // The version is written only after copying, so a run that throws before this point
        // repeats on the next call.
        PreferenceStore.put("business.tiku.pref", "version", 1);
    }

    private static void migrateTikuPrefs() {
        copyPreferences("business.tiku.pref", AppPreferences.getInstance().getCommonPreferences());
        // User preferences are copied second, so their values are put last for keys present in
        // both.
        copyPreferences("business.tiku.pref", AppPreferences.getInstance().getUserPreferences());
    }

    private static void copyPreferences(String to, SharedPreferences sp) {
        Map<String, ?> map = sp.getAll();
        if (map == null) return;
        for (Map.Entry<String, ?> kv : map.entrySet()) {
            PreferenceStore.put(to, kv.getKey(), kv.getValue());
        }
    }
}

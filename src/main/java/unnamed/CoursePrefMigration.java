/*
 * Copies favourite-quiz cache entries from the common preferences into the "module.course.pref"
 * store once, using a version key in that store to skip the work on later runs.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class CoursePrefMigration {

    public static void migrate(Context context) {
        /**
         * 收藏题目老版本数据迁移
         */
        migrateVersion(context);
    }

    private static void migrateVersion(Context context) {
        Integer version = PreferenceStore.get("module.course.pref", "version", 0);
        // Version 1 or higher means the copy has already run; the version is written only after
        // the copy, so an interrupted copy runs again next time.
        if (version >= 1) {
            return;
        }
        if (0 == version) {
            migrateFavoriteQuizCache();
        }
        PreferenceStore.put("module.course.pref", "version", 1);
    }

    private static void migrateFavoriteQuizCache() {
        Map<String, ?> kvs = AppPreferences.getInstance().getCommonPreferences().getAll();
        if (kvs == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : kvs.entrySet()) {
            // Only keys with this prefix are copied, and the originals stay in the common
            // preferences.
            if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().startsWith("course.favoriteQuiz.list_")) {
                PreferenceStore.put("module.course.pref", entry.getKey(), entry.getValue());
            }
        }
    }
}

/*
 * Migrates the per-user position tips preference once, from the host common store into the PK
 * module store. A version number kept in the PK store guards the migration.
 */
package unnamed;

import android.content.Context;

/**
 * 迁移 position tips preference
 */
public class PositionTipsMigrator {
    public static void init(Context ctx) {
        checkVersion(ctx);
    }

    private static void checkVersion(Context ctx) {
        Integer version = PreferenceStore.get("module.pk.pref", "version", 0);
        // Version 1 or higher means the migration already ran. After copying, the version becomes
        // 1, so later calls return at once.
        if (version>= 1)
            return;
        if (version == 0)
            copyTipsPreference();
        PreferenceStore.put("module.pk.pref", "version", 1);
    }

    private static void copyTipsPreference() {
        // Only the tips of the user signed in at this moment are copied, because the key embeds
        // the current user id.
        String tipsStr = PreferenceStore.get("host.common.pref", positionTipsKey(), "");
        PreferenceStore.put("module.pk.pref", positionTipsKey(), tipsStr);
    }

    public static String positionTipsKey() {
        return String.format("%s_%s", "pk.position.tips", UserSession.getInstance().getUserId());
    }
}

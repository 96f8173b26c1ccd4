/*
 * Holds the application context passed to init and runs a one-time preference migration at
 * startup. init stores the context, upgrades preferences, then has TouristSession register its
 * receiver. The migration reads a version number from the business.common.pref store. When that
 * version is 0, it copies login and account values and every cookie entry from the older
 * AppPreferences stores, then writes version 1.
 */
package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.Set;

public class AppInitializer {
    private Context context;

    private static volatile AppInitializer instance;

    private AppInitializer() {

    }

    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Runs before TouristSession registration, so the migrated preferences are already written
        // when that call starts.
        AppInitializer.upgradePrefs(context);
        TouristSession.getInstance().registerActionReceiver();
    }

    /**
     * 在 {@link #init(Context)} 前获取不到新的context.
     */
    public Context getContext() {
        return this.context;
    }

    private static void upgradePrefs(Context context) {
        // A missing key reads as 0, the pre-migration state. Version 1 and above return at once,
        // so repeated init calls copy nothing again.
        Integer prefVer = PrefHelper.get("business.common.pref",
                "version", 0);
        if (prefVer >= 1) {
            return;
        }

        // Negative versions skip the copy but are still stamped 1 below.
        if (prefVer == 0) {
            copyLegacyPrefs();
        }

        PrefHelper.put("business.common.pref",
                "version", 1);
    }

    private static void copyLegacyPrefs() {
        // Missing legacy values are written as empty strings, so the new keys exist after
        // migration either way.
        PrefHelper.put("business.common.pref",
                "login.user",
                AppPreferences.getInstance().getUserPreferences().getString("login.user", ("")));
        PrefHelper.put("business.common.pref",
                "user.password",
                AppPreferences.getInstance().getCommonPreferences().getString("user.password", ("")));
        PrefHelper.put("business.common.pref",
                "user.account",
                AppPreferences.getInstance().getCommonPreferences().getString("user.account", ("")));

        // Each cookie entry is copied under the same key with its stored value, whatever that
        // value's type is.
        Map<String, ?> prefs = AppPreferences.getInstance().getCookiePreferences().getAll();
        Set<String> prefKeys = prefs.keySet();
        for (String key : prefKeys) {
            PrefHelper.put("business.common.cookie.pref",
                    key, prefs.get(key));
        }

    }
}

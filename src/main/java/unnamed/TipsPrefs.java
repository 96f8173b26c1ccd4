/*
 * Keeps one-time tip and guide flags in PreferenceStore under a single preference name, through a
 * lazily created singleton. The first construction migrates old settings once: it copies every
 * entry of the old common preferences plus the jam.enter value from the user preferences, then
 * records version 1 so later runs skip the copy. Capture and crop tip flags are shared by all
 * users. The answer-edit, free, member and mini-jam guide flags are kept per user by suffixing the
 * user id to the key.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Map;

public class TipsPrefs {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile TipsPrefs instance;
    static final String commonPrefName = "essay.common.pref";
    private static final String keyCaptureTipsDismissed = "dont.show.capture.tips";
    private static final String keyCropTipsDismissed = "dont.show.crop.tips";
    private static final String keyFreePdpgShown = "free.pdpg.showed";
    private static final String keyMemberPdpgShown = "member.pdpg.showed";

    private TipsPrefs() {
        // A missing version reads as 0, meaning the old settings have not been copied yet.
        Integer version = PreferenceStore.get(commonPrefName, "version", 0);
        if (version >= 1) {
            return;
        }
        if (version == 0) {
            copyPrefs(AppPreferences.getInstance().getCommonPreferences(), commonPrefName);
            // The user-preference value defaults to -1 when absent and is stored as is.
            PreferenceStore.put(commonPrefName, "jam.enter", AppPreferences.getInstance().getUserPreferences()
                    .getLong("jam.enter", -1L));
        }
        // save to store.
        PreferenceStore.put(commonPrefName, "version", 1);
    }

    private void copyPrefs(SharedPreferences prefs, String prefName) {
        Map<String, ?> prefsMap = prefs.getAll();
        // getAll is checked for null; an empty map copies nothing.
        if (prefsMap == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            PreferenceStore.put(prefName, entry.getKey(), entry.getValue());
        }
    }

    public static TipsPrefs getInstance() {
        // The first call runs the migration on the calling thread, inside the lock.
        if (instance == null) {
            synchronized (TipsPrefs.class) {
                if (instance == null) {
                    instance = new TipsPrefs();
                }
            }
        }
        return instance;
    }

    public void markCaptureTipsDismissed() {
        PreferenceStore.put(commonPrefName, keyCaptureTipsDismissed, true);
    }

    public boolean isCaptureTipsDismissed() {
        return PreferenceStore.get(commonPrefName, keyCaptureTipsDismissed, false);
    }

    public void markCropTipsDismissed() {
        PreferenceStore.put(commonPrefName, keyCropTipsDismissed, true);
    }

    public boolean isCropTipsDismissed() {
        return PreferenceStore.get(commonPrefName, keyCropTipsDismissed, false);
    }

    /**
     * -----------------------------------------------
     * answer edit guide
     * -----------------------------------------------
     */
    public void markAnswerEditGuideShown() {
        PreferenceStore.put(commonPrefName, answerEditGuideKey(), true);
    }

    public boolean isAnswerEditGuideShown() {
        return PreferenceStore.get(commonPrefName, answerEditGuideKey(), false);
    }

    private String answerEditGuideKey() {
        // With user id 7 the key is answer.edit.guide.showed_7, so switching users starts with the
        // guide unshown.
        return "answer.edit.guide.showed" + "_" + UserSession.getInstance().getUserId();
    }

    /**
     * -----------------------------------------------
     * free pdpg
     * -----------------------------------------------
     */
    public void markFreePdpgShown() {
        PreferenceStore.put(commonPrefName, freePdpgKey(), true);
    }

    public boolean isFreePdpgShown() {
        return PreferenceStore.get(commonPrefName, freePdpgKey(), false);
    }

    /**
     * -----------------------------------------------
     * member pdpg
     * -----------------------------------------------
     */
    public void markMemberPdpgShown() {
        PreferenceStore.put(commonPrefName, memberPdpgKey(), true);
    }

    public boolean isMemberPdpgShown() {
        return PreferenceStore.get(commonPrefName, memberPdpgKey(), false);
    }

    /**
     * Built like the other per-user keys, for example free.pdpg.showed_7 for user 7.
     */
    private String freePdpgKey() {
        return keyFreePdpgShown + "_" + UserSession.getInstance().getUserId();
    }

    private String memberPdpgKey() {
        return keyMemberPdpgShown + "_" + UserSession.getInstance().getUserId();
    }

    /**
     * 迷你测验引导页
     */
    private static final String miniJamGuideShown = "mini.jam.guide.showed";

    public void markMiniJamGuideShown() {
        PreferenceStore.put(commonPrefName, miniJamGuideKey(), true);
    }

    public boolean isMiniJamGuideShown() {
        return PreferenceStore.get(commonPrefName, miniJamGuideKey(), false);
    }

    private String miniJamGuideKey() {
        return miniJamGuideShown + "_" + UserSession.getInstance().getUserId();
    }
}

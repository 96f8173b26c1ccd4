/*
 * Tracks whether one-time tips and guides were shown, as flags in the PreferenceManager taken from
 * the inherited store, most of them in common preferences. checkVersionTips ties three flags to
 * the latest reported version. When a different VersionInfo arrives, the home sliding tip and both
 * new-version tips are cleared so they show again.
 */
package unnamed;

import com.vallenix.android.uni.data.VersionInfo;

public class TipController extends TimeDeltaStore {

    /**
     * The instance field comes from the base store and is cast to this class on return.
     */
    public static TipController getInstance() {
        if (instance == null) {
            synchronized (TipController.class) {
                if (instance == null) {
                    instance = new TipController();
                }
            }
        }
        return (TipController) instance;
    }

    /**
     * These overrides hand back the base store's providers through the narrowing getters below,
     * which cast them to the concrete manager types.
     */
    @Override
    protected RuntimeProvider getSession() {
        return getDataHub();
    }

    @Override
    protected AppPreferences getPreferences() {
        return getPrefs();
    }

    @Override
    protected ServerTimeDelta getServerTimeDelta() {
        return getCache();
    }

    protected UserSessionManager getDataHub() {
        return (UserSessionManager) super.getSession();
    }

    protected ExerciseCacheManager getCache() {
        return (ExerciseCacheManager) super.getServerTimeDelta();
    }

    protected PreferenceManager getPrefs() {
        return (PreferenceManager) super.getPreferences();
    }

    public boolean isQuestionTipShown() {
        return getPrefs().hasCommonFlag("tip.question");
    }

    public void markQuestionTipShown() {
        getPrefs().setCommonFlag("tip.question");
    }

    public boolean isScratchTipShown() {
        return getPrefs().hasCommonFlag("tip.scratch.question");
    }

    public void markScratchTipShown() {
        getPrefs().setCommonFlag("tip.scratch.question");
    }

    public boolean isMaterialTipShown() {
        return getPrefs().hasCommonFlag("tip.material.question");
    }

    public void markMaterialTipShown() {
        getPrefs().setCommonFlag("tip.material.question");
    }

    public boolean isScanHelpShown() {
        return getPrefs().hasCommonFlag("tip.scan.help");
    }

    public void markScanHelpShown() {
        getPrefs().setCommonFlag("tip.scan.help");
    }

    /**
     * Removed from user preferences, while the other resets remove common preferences.
     */
    private void resetHomeSlidingTip() {
        getPrefs().removeUserPreference("tip.home.sliding.view.new");
    }

    public void markProfileNewVersionShown() {
        getPrefs().setCommonFlag("tip.profile.new.version");
    }

    private void resetProfileNewVersionTip() {
        getPrefs().removeCommonPreference("tip.profile.new.version");
    }

    public void markAboutNewVersionShown() {
        getPrefs().setCommonFlag("tip.about.new.version");
    }

    private void resetAboutNewVersionTip() {
        getPrefs().removeCommonPreference("tip.about.new.version");
    }

    /**
     * VersionInfo.hashCode serves as the version marker. A marker that differs from the stored one
     * resets the tips and stores the new marker; an equal marker changes nothing.
     */
    public void checkVersionTips(VersionInfo versionInfo) {
        PreferenceManager prefs = getPrefs();
        int version = versionInfo.hashCode();
        if (prefs.getNotifyLatestVersion() != version) {
            //重置.
            resetAllTips();

            prefs.setNotifyLatestVersion(version);
        }
    }

    private void resetAllTips() {
        resetHomeSlidingTip();
        resetProfileNewVersionTip();
        resetAboutNewVersionTip();
    }

    /**
     * The quick exercise and politics hot guide flags have setters here but no readers.
     */
    public void markQuickExerciseGuideShown() {
        getPrefs().setCommonFlag("guide.quick.exercise");
    }

    public void markPoliticsHotGuideShown() {
        getPrefs().setCommonFlag("guide.politics.hot");
    }

    public boolean isMiniMkdsGuideShown() {
        return getPrefs().hasCommonFlag("guide.mini.mkds.instruction");
    }

    public void markMiniMkdsGuideShown() {
        getPrefs().setCommonFlag("guide.mini.mkds.instruction");
    }

}

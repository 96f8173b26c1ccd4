/*
 * Fetches version info from the server, stores it in preferences and decides which update dialog
 * to show. A version the server marks unsupported gets a dialog that cannot be cancelled; its
 * update action opens the download link and exits the process. Otherwise an optional dialog
 * appears only when the reported version is newer than the last one the user dismissed. Both
 * decisions compare against a fixed baseline version. Dismissing the optional dialog records the
 * version shown, so it is not offered again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.uni.data.VersionInfo;
import com.vallenix.android.uni.fragment.dialog.UpdateClientDialog;

public class UpdateChecker {

    private static volatile UpdateChecker instance;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }

        return instance;
    }

    /**
     * Runs asynchronously; the anonymous VersionInfoApi stores the result and then evaluates it
     * against the activity passed here.
     */
    public void checkUpdate(final FbActivity activity) {
        new VersionInfoApi() {
            @Override
            public void onSuccess(Object result) {
                handleVersionInfo((VersionInfo) result);
            }

            protected void handleVersionInfo(VersionInfo versionInfo) {
                UpdateChecker.this.getPrefs().setVersionInfo(versionInfo);
                UpdateChecker.this.showUpdateIfNeeded(activity);
            }
        }.call(activity);
    }

    private void showUpdateIfNeeded(Activity activity) {
        // hasNewVersion reads the stored info, so a null result stops here before versionInfo is
        // dereferenced.
        if (!hasNewVersion()) {
            return;
        }
        VersionInfo versionInfo = getPrefs().getVersionInfo();
        if (!versionInfo.isSupported()) {
            showForceUpdate(activity, versionInfo);
            // The forced path returns before checkVersionTips, so tips are not reset when an
            // update is forced.
            return;
        }

        String cancelUpdateVersion = getPrefs().getCancelUpdateClientVersion();
        // With no dismissed version recorded, the baseline constant stands in, so any version
        // newer than the baseline gets the optional dialog.
        if (StringUtil.isEmpty(cancelUpdateVersion)) {
            cancelUpdateVersion = "6.1.0";
        }

        if (VersionComparator.compare(versionInfo.getCurrentVersion(), cancelUpdateVersion) > 0) {
            showOptionalUpdate(activity, versionInfo);
        }
        // Reads the info back from the preference manager it was just written to, and runs whether
        // or not the optional dialog was shown.
        TipController.getInstance().checkVersionTips(UserSessionManager.getInstance3().getPreferenceManager().getVersionInfo());
    }

    public void showForceUpdate(final Activity activity, final VersionInfo versionInfo) {
        createUpdateDialog(activity, versionInfo, false,
                () -> updateAndExit(activity, versionInfo)).show();
    }

    /**
     * Opens the link first, then ends the process with status 0.
     */
    private void updateAndExit(Activity activity, VersionInfo versionInfo) {
        this.openUrl(activity, versionInfo.getUrl());
        //Application退出.
        System.exit(0);
    }

    public void showOptionalUpdate(final Activity activity, final VersionInfo versionInfo) {
        createUpdateDialog(activity, versionInfo, true,
                new UpdateClientDialog.UpdateListener() {
                    @Override
                    public void onUpdate() {
                        openUrl(activity, versionInfo.getUrl());
                    }

                    @Override
                    public void onDismiss() {
                        getPrefs().setCancelUpdateClientVersion(versionInfo.getCurrentVersion());
                    }
                }).show();
    }

    /**
     * cancelable controls both back-press cancelling and the close button's visibility. Literal
     * "\n" sequences in the change log become real line breaks. The dialog manager is passed only
     * when the activity is an FbActivity, otherwise null.
     */
    private UpdateClientDialog createUpdateDialog(Activity activity,
                                                  VersionInfo versionInfo,
                                                  boolean cancelable,
                                                  UpdateClientDialog.UpdateListener listener) {
        DialogManager dialogManager = null;
        if (activity instanceof FbActivity) {
            dialogManager = ((FbActivity) activity).getDialogManager();
        }

        String changeLog = versionInfo.getChangeLog();
        if (StringUtil.isNotEmpty(changeLog)) {
            changeLog = changeLog.replace("\\n", "\n");
        }

        UpdateClientDialog dialog = new UpdateClientDialog(
                activity,
                dialogManager,
                versionInfo.getCurrentVersion(),
                changeLog,
                listener);

        dialog.setCancelable(cancelable);
        dialog.setCloseVisible(cancelable);

        return dialog;
    }

    /**
     * Null or empty URLs are ignored.
     */
    public void openUrl(Activity activity, String url) {
        if (!StringUtil.isEmpty(url)) {
            IntentUtils.openUrl((Context) activity, url);
        }
    }

    public boolean hasNewVersion() {
        VersionInfo versionInfo = getPrefs().getVersionInfo();
        return versionInfo != null && VersionComparator.compare(versionInfo.getCurrentVersion(), "6.1.0") > 0;
    }

    private PreferenceManager getPrefs() {
        return PreferenceManager.getPreferenceManager();
    }
}

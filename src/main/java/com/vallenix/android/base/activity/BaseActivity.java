/*
 * Sets up every activity built on it: the status bar is colored once `onCreate` runs, resume and
 * pause are written to the debug log, and resume also goes to the crash-report log and the
 * page-resume uploader. `finish` plays an exit animation when the launching Intent asked for one.
 * The status bar color comes from `getStatusBarColorId`, which subclasses override, and
 * `setStatusBar(int)` then picks a default or custom bar style. Tip dialogs go through the
 * inherited `mContextDelegate`, keyed by the `TipDialog` class, and the message travels under
 * "tip.message" for `TipDialog` to read back in its `onCreate`.
 */
package com.vallenix.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.tencent.bugly.crashreport.BuglyLog;

import unnamed.AliLogUploader;
import unnamed.ActivityPresenter;
import unnamed.AnimationHelper;
import unnamed.AppResources;
import unnamed.AppResources2;
import unnamed.LogUtils;
import unnamed.StatusBarUtils2;
import unnamed.ThemeHelper;

public abstract class BaseActivity extends FbActivity {
    private static final String LOG_TAG = BaseActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after `super.onCreate`, so a subclass's `getStatusBarColorId` override is read once
        // per creation; calling `setStatusBar(int)` later recolors the bar again.
        setStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(LOG_TAG, getClass().getName() + " resume");
        BuglyLog.d("page", getClass().getSimpleName());
        AliLogUploader.logPageResume("page", this.getClass());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(LOG_TAG, getClass().getName() + " pause");
    }

    @Override
    public void finish() {
        super.finish();
        // The two extras are checked on their own, so an Intent with both set gets the slide exit
        // first and then the exit-to-top one; with neither set, no animation call is made.
        if (getIntent().getBooleanExtra("anim_left_right", false)) {
            AnimationHelper.exitSlide(this);
        }
        if (getIntent().getBooleanExtra("anim_up_down", false)) {
            AnimationHelper.exitToTop(this);
        }
    }

    @Override
    protected ActivityPresenter onCreateActivityDelegate() {
        return new ActivityPresenter<>(this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
    }

    protected void setStatusBar() {
        setStatusBar(getStatusBarColorId());
    }

    protected void setStatusBar(int colorResId) {
        // Resolved color ints are compared, not resource ids, so a subclass returning another
        // resource id that resolves to the same color as the default still gets the default style.
        int defaultColor = getResources().getColor(AppResources.Colors.title_bar_bg_default);
        int color = ThemeHelper.getColor(this, colorResId);
        final Window window = getWindow();
        StatusBarUtils2.setColor(window, color);
        // The default title bar color gets its own status bar style
        if (color == defaultColor) {
            StatusBarUtils2.applyDefaultStyle(window);
        } else {
            StatusBarUtils2.applyCustomStyle(window);
        }
    }

    protected int getStatusBarColorId() {
        return AppResources.Colors.title_bar_bg_default;
    }

    @Override
    public boolean isThemeEnable() {
        return false;
    }

    protected void showTipDialog(String message) {
        Bundle args = new Bundle();
        args.putString("tip.message", message);
        // The dialog class is the key, so `dissmisDialog` finds this dialog by the same
        // `TipDialog.class` without holding a reference to it.
        mContextDelegate.showDialog(BaseActivity.TipDialog.class, args);
    }

    protected void dissmisDialog() {
        mContextDelegate.dismissDialog(BaseActivity.TipDialog.class);
    }

    public static class LoadingDataDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return getString(AppResources2.Strings.loading);
        }
    }

    public static class ModelLoadingDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return getString(AppResources2.Strings.loading);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            // Cancelling this loading dialog also finishes the host activity, so the user leaves
            // the screen rather than staying on it without the data.
            getActivity().finish();
        }
    }

    public static class TipDialog extends FbAlertDialogFragment {
        private String message;

        @Override
        public CharSequence getNegativeButtonLabel() {
            // The label comes from `getNegativeText`, so a subclass changes the button text by
            // overriding that method alone.
            return getNegativeText();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Arguments are absent when the dialog is built without `showTipDialog`; `message`
            // then stays null and `getTitle` returns null.
            if (getArguments() != null) {
                message = getArguments().getString("tip.message");
            }
        }

        @Override
        public String getTitle() {
            return message;
        }

        protected String getNegativeText() {
            return "";
        }
    }

    protected void illegalCall() {
        // The toast is shown before `finish`, so it outlives the activity, and any exit animation
        // requested by the Intent still plays.
        Toast.makeText(this, AppResources2.Strings.illegal_call, Toast.LENGTH_SHORT).show();
        finish();
    }

    protected String logTag() {
        return getClass().getSimpleName();
    }

    public BaseActivity getActivity() {
        return this;
    }
}

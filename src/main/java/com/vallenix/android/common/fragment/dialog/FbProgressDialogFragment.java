/*
 * Base progress dialog that shows a spinning image and a loading message, both from overridable
 * getters. The dialog uses getDialogTheme(), ignores taps outside, and follows isCancelable() for
 * other cancels.
 */
package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AppResources2.Ids;
import unnamed.AppResources2.Layouts;
import unnamed.AppResources2.Strings;
import unnamed.AppResources2.Styles;

public abstract class FbProgressDialogFragment extends FbDialogFragment {

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), getDialogTheme());
        View container = LayoutInflater.from(getFbActivity()).inflate(Layouts.dialog_progress, null);
        // The layout must contain both anim_view and message_view; the spin starts before the
        // dialog is shown.
        ImageView animView = (ImageView) container.findViewById(Ids.anim_view);
        startLoadingAnimation(animView);
        TextView messageView = (TextView) container.findViewById(Ids.message_view);
        messageView.setText(getLoadingMessage());
        dialog.setContentView(container);
        dialog.setCancelable(isCancelable());
        // progressDialog 不消失。
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    protected int getDialogTheme() {
        return Styles.Fb_Dialog;
    }

    /**
     * Default text comes from the loading string resource; override this to change it.
     */
    protected String getLoadingMessage() {
        return getString(Strings.loading);
    }

    private void startLoadingAnimation(View loadingView) {
        // Pivots of 0.5 and 0.5 relative to self turn the image about its center. Ending at 359°
        // rather than 360° keeps the 0° pose from showing twice at each restart.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        // One turn every 800 ms, restarting from 0° forever, at a constant speed from the linear
        // interpolator.
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(rotateAnimation);
    }
}

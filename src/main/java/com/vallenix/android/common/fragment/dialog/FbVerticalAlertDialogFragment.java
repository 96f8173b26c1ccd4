/*
 * Alert dialog variant with the vertical layout, a larger single button and its own button
 * styling.
 */
package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import unnamed.AppResources2.Colors;
import unnamed.AppResources2.Drawables;
import unnamed.AppResources2.Layouts;
import unnamed.UiHelper;

public class FbVerticalAlertDialogFragment extends FbAlertDialogFragment {

    @Override
    protected void adjustButtonSize() {
        if (TextUtils.isEmpty(getNegativeButtonLabel())) {
            negativeBtn.setVisibility(View.GONE);
            positiveBtn.setWidth(UiHelper.dpToPx(190));
            positiveBtn.setHeight(UiHelper.dpToPx(70));
        } else {
            negativeBtn.setText(getNegativeButtonLabel());
        }
    }

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        // Runs after the parent applies its default colors in innerCreateDialog, so this
        // background and text color replace them.
        super.afterViewsInflate(dialog);
        positiveBtn.setBackgroundResource(Drawables.btn_round_blue_shade_bg);
        negativeBtn.setTextColor(getResources().getColor(Colors.fb_gray));
    }

    @Override
    protected int getLayoutId() {
        return Layouts.alert_dialog_vertical;
    }
}

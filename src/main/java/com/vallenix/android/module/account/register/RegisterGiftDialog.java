/*
 * Builds its layout in code in onCreate: a white card with rounded corners holding a title, the
 * gifted lecture's title and a confirm text button. A tap on the confirm button dismisses the
 * dialog first and then calls onConfirm on the listener, if one is set. Because the dialog is not
 * cancelable, neither the back key nor a touch outside closes it.
 */
package com.vallenix.android.module.account.register;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.ke.data.Lecture;

import unnamed.BaseDialog;

/**
 * Tells a newly registered user which lecture was given as the registration gift. The confirm
 * button closes the dialog and reports onConfirm to the callback.
 */
public class RegisterGiftDialog extends BaseDialog {

    /**
     * onCreate calls getTitle on it without a check, so it must be non-null by the time the dialog
     * is shown.
     */
    private final Lecture lecture;

    public RegisterGiftDialog(Context context, DialogManager dialogManager, BaseDialog.Callback callback,
                              Lecture lecture) {
        super(context, dialogManager, callback);
        this.lecture = lecture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 20dp, used as the card's padding and as the confirm button's side padding.
        int padding = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The rounded corners only show because the window's own background is made transparent
        // further down.
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setText("注册礼包已到账");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xff333333);
        root.addView(titleView);

        TextView lectureView = new TextView(context);
        lectureView.setText(lecture.getTitle());
        lectureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        lectureView.setTextColor(0xff666666);
        lectureView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lectureParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lectureParams.topMargin = dp(12);
        root.addView(lectureView, lectureParams);

        TextView confirmView = new TextView(context);
        confirmView.setText("确定");
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmView.setTextColor(0xff3c7cfc);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setPadding(padding, dp(10), padding, dp(10));
        confirmView.setOnClickListener(v -> {
            // With a null listener the tap just closes the dialog.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmParams.topMargin = dp(16);
        root.addView(confirmView, confirmParams);

        setContentView(root);
        // getWindow can return null, hence the check; a transparent window background keeps the
        // corners of root visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
    }

    /**
     * Converts dp to pixels and truncates, e.g. at density 2.75 dp(8) is 22 and dp(20) is 55.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}

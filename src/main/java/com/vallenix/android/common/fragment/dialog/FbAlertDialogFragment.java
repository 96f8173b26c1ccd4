/*
 * Base alert dialog with a title, a message and up to two buttons, whose texts come from
 * overridable getters. innerCreateDialog inflates the layout, binds the views, hides any part
 * whose text is empty, wires the buttons and applies default colors. The base class then runs
 * afterViewsInflate, so subclass changes made there override these defaults. A positive click
 * dismisses and broadcasts a DialogButtonClickIntent with the fragment arguments; a negative click
 * dismisses and goes through onCancel.
 */
package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.ui.RoundCornerButton;

import unnamed.AppResources2.Colors;
import unnamed.AppResources2.Drawables;
import unnamed.AppResources2.Layouts;
import unnamed.AppResources2.Strings;
import unnamed.AppResources2.Styles;
import unnamed.CornerDrawable;
import unnamed.DialogButtonClickIntent;
import unnamed.DialogDelegate;
import unnamed.StringUtils2;
import unnamed.UiHelper;

public abstract class FbAlertDialogFragment extends FbDialogFragment {

    @BindView
    ViewGroup dialogContent;
    @BindView
    TextView titleView;
    @BindView
    TextView messageView;
    @BindView
    RoundCornerButton negativeBtn;
    @BindView
    RoundCornerButton positiveBtn;

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), Styles.Fb_Dialog);
        View container = LayoutInflater.from(getFbActivity()).inflate(getLayoutId(), null);
        dialog.setContentView(container);
        // Cancelability comes from isCancelable(), which the base onCreate sets from cancelable(),
        // and is applied to both the dialog and the fragment.
        dialog.setCancelable(isCancelable());
        setCancelable(isCancelable());
        if (isCancelable()) {
            // When cancelable, a tap on the root view closes the dialog.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 使用这个方面，不抛出异常。
                    dismissAllowingStateLoss();
                }
            });
        }

        // Must run before any field view below is touched, since those fields are null until
        // bound.
        ButterKnife.bind(this, container);
        if (StringUtils2.isEmpty(getTitle())) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(getTitle());
        }

        if (TextUtils.isEmpty(getMessage())) {
            this.messageView.setVisibility(View.GONE);
        } else {
            this.messageView.setText(getMessage());
        }

        // Runs before the positive label is set; an empty negative label hides that button here.
        adjustButtonSize();

        if (TextUtils.isEmpty(getPositiveButtonLabel())) {
            positiveBtn.setVisibility(View.GONE);
        } else {
            positiveBtn.setText(getPositiveButtonLabel());
        }

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeButtonClick();
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveButtonClick();
            }
        });

        // 默认颜色
        dialogContent.setBackgroundResource(Drawables.dialog_bg);
        // These are the default colors. The button backgrounds are cast to CornerDrawable, so the
        // layout from getLayoutId must give both buttons such backgrounds.
        titleView.setTextColor(getResources().getColor(Colors.dialog_title));
        messageView.setTextColor(getResources().getColor(Colors.dialog_title));
        ((CornerDrawable) negativeBtn.getBackground()).setColor(getResources().getColor(Colors
                .fb_white));
        negativeBtn.setTextColor(getResources().getColor(Colors.dialog_negative_text));
        ((CornerDrawable) positiveBtn.getBackground()).setColor(getResources().getColor(Colors
                .fb_blue));
        positiveBtn.setTextColor(getResources().getColor(Colors.dialog_positive_text));
        return dialog;
    }

    protected void adjustButtonSize() {
        // With no negative label only the positive button shows, resized to 160 by 44 dp.
        if (TextUtils.isEmpty(getNegativeButtonLabel())) {
            negativeBtn.setVisibility(View.GONE);
            positiveBtn.setWidth(UiHelper.dpToPx(160));
            positiveBtn.setHeight(UiHelper.dpToPx(44));
        } else {
            negativeBtn.setText(getNegativeButtonLabel());
        }
    }

    protected String getTitle() {
        return null;
    }

    protected CharSequence getMessage() {
        return null;
    }

    protected CharSequence getPositiveButtonLabel() {
        return getString(Strings.ok);
    }

    protected CharSequence getNegativeButtonLabel() {
        return getString(Strings.cancel);
    }

    protected void onPositiveButtonClick() {
        dismissAllowingStateLoss();
        // The broadcast carries the same arguments the dialog was created with.
        DialogButtonClickIntent intent = new DialogButtonClickIntent(this);
        intent.setArgs(getArguments());
        mContextDelegate.registerBroadcast(intent);
    }

    protected void onNegativeButtonClick() {
        dismissAllowingStateLoss();
        // The base onCancel broadcasts a DialogCanceledIntent, so a negative click is reported the
        // same way as a cancel.
        onCancel();
    }

    @Override
    protected DialogDelegate onCreateDelegate() {
        return new DialogDelegate(this);
    }

    protected int getLayoutId() {
        return Layouts.alert_dialog_default;
    }
}

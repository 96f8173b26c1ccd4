/*
 * Shows a full-screen tip dialog with up to three lines of text, used by QuestionActivity as a
 * pause notice. The title, message and tip are stored by the constructor and applied in onCreate
 * after the layout is inflated and the fields are bound. A line with empty text is hidden. Tapping
 * the mask dismisses the dialog; the callback passed to the base class handles what follows.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;

import unnamed.AppResources6;
import unnamed.BaseDialog;
import unnamed.CollectionUtils;

public class TimeTipDialog extends BaseDialog {

    @BindView
    View maskView;
    @BindView
    TextView titleView;
    @BindView
    TextView messageView;
    @BindView
    TextView tipView;

    /**
     * Held until onCreate, since the views do not exist when the constructor runs.
     */
    String title;
    String message;
    String tip;

    public TimeTipDialog(@NonNull Context context, DialogManager dialogManager, String title, String message, String tip, DialogListener callback) {
        super(context, dialogManager, callback);
        this.title = title;
        this.message = message;
        this.tip = tip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(AppResources6.layout.tip_dialog_default, null);
        setContentView(rootView);
        // Binding must follow setContentView and come before any field use, or the view fields
        // would still be null.
        ButterKnife.bind(this, rootView);

        setTextOrHide(titleView, title);
        setTextOrHide(messageView, message);
        setTextOrHide(tipView, tip);

        maskView.setOnClickListener(this::onMaskClick);
    }

    /**
     * Tapping anywhere on the mask closes the dialog, which matches the tip text shown by
     * QuestionActivity.
     */
    private void onMaskClick(View view) {
        dismiss();
    }

    /**
     * Empty or null text hides the view with GONE so it takes no space; otherwise the view is
     * shown with the text.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (CollectionUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}

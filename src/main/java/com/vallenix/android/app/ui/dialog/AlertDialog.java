/*
 * Shows a confirm-style dialog with an optional title, an optional message and up to two buttons,
 * and tells a ButtonListener which button was pressed. AlertDialogBuilder collects the settings
 * and passes them all through the constructor. Nothing is drawn until onCreate, which inflates the
 * layout, binds the views through ButterKnife and then applies the stored strings. Each button
 * dismisses the dialog and then calls the matching listener method. A cancelable dialog also
 * cancels when its root view is tapped.
 */
package com.vallenix.android.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.AppResources;
import unnamed.BaseDialog;
import unnamed.DensityUtils;
import org.apache.commons.lang3.StringUtils;

public class AlertDialog extends BaseDialog {

    /**
     * Both callbacks do nothing by default, so a caller can override only the button it handles.
     */
    public interface ButtonListener extends BaseDialog.DialogListener {
        default void onPositiveClick() {}
        default void onNegativeClick() {}
    }

    /**
     * These five fields are filled by AlertDialog_ViewBinding when onCreate calls
     * ButterKnife.bind, so they are null before onCreate runs.
     */
    @BindView(AppResources.id.dialog_title)
    TextView titleView;
    @BindView(AppResources.id.dialog_message)
    TextView messageView;
    @BindView(AppResources.id.dialog_positive_btn)
    TextView positiveBtn;
    @BindView(AppResources.id.dialog_negative_btn)
    TextView negativeBtn;
    @BindView(AppResources.id.dialog_mask)
    View     maskView;

    private String title;
    private String message;
    /**
     * These initial labels are always overwritten by the constructor, even with null. The labels
     * that reach the screen by default come from the builder's own defaults.
     */
    private String positiveText = "确定";
    private String negativeText = "取消";
    boolean        cancelable   = true;

    public AlertDialog(Context context, DialogManager dialogManager, String title, String message,
                       String positiveText, String negativeText, boolean cancelable, ButtonListener listener) {

        super(context, dialogManager, listener);
        this.manager = dialogManager;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.cancelable = cancelable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(AppResources.layout.alert_dialog_default, null);
        setContentView(dialogView);
        // Binding must come after setContentView and before any use of the views below, because
        // the fields stay null until this call fills them.
        ButterKnife.bind(this, dialogView);

        setCancelable(cancelable);
        if (cancelable) {
            // This handler is registered only when the dialog is cancelable. A tap on the root
            // view that no child consumes calls cancel(), which calls neither ButtonListener
            // method.
            dialogView.setOnClickListener(this::onCancelClick);
        }

        titleView.setText(title);
        // StringUtils.isEmpty is true for both null and "", so a dialog with no title hides the
        // title row instead of showing a blank line. The message follows the same rule.
        titleView.setVisibility(StringUtils.isEmpty((CharSequence)title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(StringUtils.isEmpty((CharSequence) message) ? View.GONE : View.VISIBLE);

        // Passing null or "" as the negative label removes that button. The positive button is
        // then given a fixed size of 160 by 44 dp through DensityUtils.dpToPx, so a lone button
        // keeps that size.
        if (StringUtils.isEmpty((CharSequence) this.negativeText)) {
            negativeBtn.setVisibility(View.GONE);
            positiveBtn.setWidth(DensityUtils.dpToPx(160f));
            positiveBtn.setHeight(DensityUtils.dpToPx(44f));
        } else {
            negativeBtn.setText(this.negativeText);
        }
        if (StringUtils.isEmpty((CharSequence) this.positiveText)) {
            positiveBtn.setVisibility(View.GONE);
        } else {
            positiveBtn.setText(this.positiveText);
        }

        positiveBtn.setOnClickListener(this::onPositiveClick );
        negativeBtn.setOnClickListener(this::onNegativeClick);
    }

    private void onCancelClick(View view) {
        cancel();
    }

    /**
     * The dialog is dismissed before the listener is notified. If listener holds a DialogListener
     * that is not a ButtonListener, the cast throws ClassCastException.
     */
    private void onPositiveClick(View view) {
        this.dismiss();
        if (listener != null) {
            ((ButtonListener)listener).onPositiveClick();
        }
    }

    private void onNegativeClick(View view) {
        this.dismiss();
        if (listener != null) {
            ((ButtonListener)listener).onNegativeClick();
        }
    }

    public static class AlertDialogBuilder {

        Context                context;
        DialogManager          manager;
        String                 title;
        String                 message;
        String                 positiveText = "确定";
        String                 negativeText = "取消";
        boolean                cancelable   = true;
        AlertDialog.ButtonListener listener;


        public AlertDialogBuilder(Context context) {
            this.context = context;
            // A context that is not an Activity is only logged as an error. The builder carries
            // on, and build() uses that context as given.
            if (!(context instanceof Activity)) {
                Log.e(AlertDialog.AlertDialogBuilder.class.getName(), "context is not Activity");
            }
        }

        public AlertDialog.AlertDialogBuilder setManager(DialogManager dialogManager) {
            this.manager = dialogManager;
            return this;
        }

        public AlertDialog.AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialog.AlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialog.AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog.AlertDialogBuilder setPositiveText(int positiveText) {
            return setPositiveText(context.getResources().getString(positiveText));
        }

        public AlertDialog.AlertDialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public AlertDialog.AlertDialogBuilder setNegativeText(int negativeText) {
            return setNegativeText(context.getResources().getString(negativeText));
        }

        public AlertDialog.AlertDialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public AlertDialog.AlertDialogBuilder setListener(AlertDialog.ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertDialog build() {

            return new AlertDialog(context, manager, title, message, positiveText, negativeText, cancelable, listener);
        }

    }

}

/*
 * Dialog for entering or viewing a task's title and description. The constructor stores the
 * initial text and an editable flag. onCreate inflates the layout, binds the views and applies
 * that state, making the title read-only and removing its background when editable is false.
 * Confirm passes the current title and description to an OnTaskEditListener and closes only when
 * the title is non-empty; tapping the mask or cancel always closes.
 */
package com.vallenix.android.studyplan.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.ui.RoundCornerButton;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ToastUtils;
import unnamed.BaseDialog;
import unnamed.R;

class TaskEditDialog extends BaseDialog {

    //BindViews
    @BindView
    EditText taskEditTitle;
    @BindView
    EditText taskEditDescription;
    @BindView
    RoundCornerButton dialogNegativeBtn;
    @BindView
    RoundCornerButton dialogPositiveBtn;

    /**
     * Only the title follows this flag; the description field stays enabled either way.
     */
    boolean editable;

    String title;

    String description;

    /**
     * onConfirm has an empty default, and confirm calls it only when the dialog's listener
     * implements this interface.
     */
    interface OnTaskEditListener extends BaseDialog.Listener {

        default void onConfirm(String newTitle, String newDesc) {
        }
    }

    public TaskEditDialog(Context context, DialogManager dialogManager,
                          String title, String description, boolean editable,
                          OnTaskEditListener listener) {
        super(context, dialogManager, listener);
        this.title = title;
        this.description = description;
        this.editable = editable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.task_edit_dialog, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        view.findViewById(R.id.dialog_mask).setOnClickListener(this::onMaskClicked);
        // Returns true (handled) only for an Enter key event, so Enter does nothing further in
        // either field. IME actions that arrive without an event, and other keys, return false.
        TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME actions may deliver no key event
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        };
        taskEditTitle.setText(title);
        taskEditTitle.setEnabled(editable);
        // A read-only title has its top margin set to 30dp.
        if (!editable) {
            ((ConstraintLayout.LayoutParams) taskEditTitle.getLayoutParams())
                    .topMargin = DensityUtils.dpToPx(30.0F);
        }
        taskEditTitle.setOnEditorActionListener(editorListener);
        // The cursor goes after the last character only when the title is editable and non-empty;
        // the check also guards title.length().
        if (editable && !CollectionUtils.isEmpty(title)) {
            taskEditTitle.setSelection(title.length());
        }
        // Resource id 0 clears the background, so a read-only title has none.
        taskEditTitle.setBackgroundResource(editable ? R.drawable.task_edit_bg : 0);
        taskEditDescription.setText(description);
        taskEditDescription.setOnEditorActionListener(editorListener);
        dialogNegativeBtn.setOnClickListener(this::onCancelClicked);
        dialogPositiveBtn.setOnClickListener(this::onConfirmClicked);
    }

    private void onMaskClicked(View view) {
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(View view) {
        String titleStr = taskEditTitle.getEditableText().toString();
        // An empty title shows a toast and leaves the dialog open; the description may be empty.
        if (CollectionUtils.isEmpty(titleStr)) {
            ToastUtils.show("任务名称不能为空");
            return;
        }
        // listener comes from BaseDialog. A listener of another Listener type is not notified, but
        // the dialog still dismisses.
        if (listener != null && listener instanceof OnTaskEditListener) {
            ((OnTaskEditListener) listener).onConfirm(titleStr,
                    taskEditDescription.getEditableText().toString());
        }
        dismiss();
    }
}

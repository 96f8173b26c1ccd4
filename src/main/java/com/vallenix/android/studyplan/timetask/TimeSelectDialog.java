/*
 * Shows a dialog with an hour picker (0–5) and a minute picker (0–59) and reports the chosen
 * duration in seconds. onCreate inflates the layout, binds the views through ButterKnife and wires
 * the mask, cancel and confirm views. Only confirm reads the pickers and calls back, and only when
 * the listener implements TimeSelectCallback; the mask and cancel views just cancel the dialog.
 */
package com.vallenix.android.studyplan.timetask;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;

import unnamed.BaseDialog;
import unnamed.R;

class TimeSelectDialog extends BaseDialog {
    @BindView
    View dialogMask;

    @BindView
    View cancelView;

    @BindView
    View confirmView;

    @BindView
    NumberPicker hourPicker;

    @BindView
    NumberPicker minutePicker;

    // 时间选择器当前选择的时分配置
    int selectedHour;

    int selectedMinute;

    public TimeSelectDialog(@NonNull Context context, DialogManager dialogManager, Listener listener) {
        super(context, dialogManager, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.time_select_dialog, null);
        setContentView(layout);
        ButterKnife.bind(this, layout);
        dialogMask.setOnClickListener(this::onMaskClick);
        cancelView.setOnClickListener(this::onCancelClick);
        confirmView.setOnClickListener(this::onConfirmClick);
        // Because hours stop at 5, the largest result is 5*3600 + 59*60 = 21540 seconds, just
        // under six hours.
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(5);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
    }

    private void onMaskClick(View view) {
        cancel();
    }

    private void onCancelClick(View view) {
        cancel();
    }

    private void onConfirmClick(View view) {
        selectedHour = hourPicker.getValue();
        selectedMinute = minutePicker.getValue();
        // Example: 2 hours and 30 minutes gives 2*3600 + 30*60 = 9000 seconds. A listener that is
        // not a TimeSelectCallback gets nothing, but the dialog still closes.
        if (listener != null && listener instanceof TimeSelectDialog.TimeSelectCallback) {
            ((TimeSelectCallback) listener).onTimeSelected(selectedHour * 60 * 60 + selectedMinute * 60);
        }
        dismiss();
    }

    /**
     * The empty default body leaves implementers free to override onTimeSelected or not.
     */
    interface TimeSelectCallback extends BaseDialog.Listener {

        default void onTimeSelected(long timeSeconds) {
        }
    }
}

/*
 * Builds a bottom sheet in code: a gray title row, then one row per subject inside a scroll view.
 * Every row is 50 dp high and centered. Tapping a subject row closes the dialog first and then
 * passes that subject to the callback, if one was given. A null subject list shows only the title.
 */
package com.vallenix.android.one_to_one.reservation.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.one_to_one.reservation.data.O2OSubject;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.Consumer;
import unnamed.DimenUtils;
import unnamed.R;

/**
 * Lists the subjects of a one-to-one lecture; tapping one closes the dialog and hands the subject
 * to the callback.
 */
public class ChooseSubjectDialog extends BaseDialog {

    private final List<O2OSubject> subjects;
    private final Consumer<O2OSubject, Void> onSubjectChosen;

    public ChooseSubjectDialog(Context context, DialogManager dialogManager, DialogCallback listener,
                               List<O2OSubject> subjects, Consumer<O2OSubject, Void> onSubjectChosen) {
        super(context, dialogManager, listener);
        this.subjects = subjects;
        this.onSubjectChosen = onSubjectChosen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
        TextView titleView = createRow("选择科目");
        titleView.setTextColor(getContext().getResources().getColor(R.color.text_gray));
        list.addView(titleView);
        // A null list leaves only the title row, so the dialog offers no choice.
        if (subjects != null) {
            for (O2OSubject subject : subjects) {
                TextView row = createRow(subject.getTitle());
                row.setOnClickListener(v -> {
                    // Closing first means the callback runs with the dialog already dismissed,
                    // even if it opens another dialog.
                    dismiss();
                    if (onSubjectChosen != null) {
                        onSubjectChosen.apply(subject);
                    }
                });
                list.addView(row);
            }
        }
        // The scroll view lets a long subject list scroll instead of growing past the screen.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(list);
        setContentView(scrollView);
        // Full width with wrap-content height, anchored to the bottom, makes the dialog show as a
        // sheet along the lower edge.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(getContext().getResources().getColor(R.color.fb_black));
        row.setGravity(Gravity.CENTER);
        // Every row gets the full width and a fixed height of 50 dp, converted to pixels.
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(50f)));
        return row;
    }
}

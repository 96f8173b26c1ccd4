/*
 * Shows a cancelable dialog that lists progress reports decoded from the JSON array in the
 * "progress_report" argument. It adds one ProgressReportItem for each report with a positive
 * answer count, and binds each item with the total from "count". Tapping the root view dismisses
 * the dialog.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.uni.data.sikao.ProgressReport;
import com.vallenix.android.uni.ui.report.ProgressReportItem;
import com.live.puzzle.R;

import unnamed.GsonHelper;

public class ProgressReportDialogFragment extends FbDialogFragment {

    @ViewId(R.id.text_title)
    private TextView titleView;

    @ViewId(R.id.root_container)
    private ViewGroup container;

    @ViewId(2131296856)
    private View bgContainer;

    @ViewId(R.id.container_root)
    private View rootView;


    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        // This method only builds the dialog and inflates the layout. The click handling and the
        // rows are set up in afterViewsInflate, where the annotated view fields are used.
        Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        LayoutInflater inflater = LayoutInflater.from(getFbActivity());
        View contentView = inflater.inflate(2131493155, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);

        return dialog;
    }

    @Override
    public void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Bundle args = getArguments();
        // The loop below iterates this array directly, so the argument must decode to a non-null
        // array.
        ProgressReport[] reports = GsonHelper.fromJsonSafe(args.getString("progress_report"),
                ProgressReport[].class);
        int totalCount = args.getInt("count");

        for (ProgressReport report : reports) {
            // Null entries and reports with zero or negative answer counts are skipped. For
            // example, reports with counts 3, 0 and 5 produce two rows.
            if (report == null || report.getAnswerCount() <= 0) {
                continue;
            }
            ProgressReportItem item = new ProgressReportItem(getActivity());
            item.bindReport(totalCount, report);
            // Each row fills the container's width and wraps its own height.
            container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

}

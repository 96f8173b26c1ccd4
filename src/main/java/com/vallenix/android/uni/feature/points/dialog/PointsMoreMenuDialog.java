/*
 * Shows a two-item menu over the points page in an undimmed dialog with a transparent background.
 * The top item opens coin details and the bottom item the FAQ, each dismissing only when the open
 * call returns true; a tap on the root container always dismisses.
 */
package com.vallenix.android.uni.feature.points.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.live.puzzle.R;

import unnamed.DimenUtils;
import unnamed.ScoreWebUrls;

public class PointsMoreMenuDialog extends FbDialogFragment {
    /**
     * Computed once per dialog instance, when the fragment is constructed.
     */
    private final int topPadding = DimenUtils.dpToPx(50);

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        View view = LayoutInflater.from(getFbActivity()).inflate(2131493724, null);
        // 50dp of top padding and 15dp of right padding offset the menu content inside the root
        // view.
        view.setPadding(0, topPadding, DimenUtils.dpToPx(15), 0);
        view.findViewById(R.id.top_item).setOnClickListener(this::onTopItemClick);
        view.findViewById(R.id.bottom_item).setOnClickListener(this::onBottomItemClick);
        view.findViewById(R.id.container_root).setOnClickListener(this::onCloseClick);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void onTopItemClick(View v) {
        if (ScoreWebUrls.openCoinDetail(getContext())) {
            dismiss();
        }
    }

    private void onBottomItemClick(View v) {
        if (ScoreWebUrls.openFaq(getContext())) {
            dismiss();
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied after super.onStart so it targets the dialog returned by getDialog; with no dim
        // the page behind stays fully visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setDimAmount(0.0f);
    }
}

/*
 * Tips dialog shown over the camera screen. "Get it" only closes it, while the other option
 * records the dismissal in TipsPrefs so that EssayCameraActivity stops showing it. Both buttons
 * use dismissAllowingStateLoss, so the dialog can close even after the activity state has been
 * saved.
 */
package com.vallenix.android.essay.feature.exercise.camera;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.android.essay.fragment.dialog.InnerDialogFragment;

import unnamed.R;
import unnamed.TipsPrefs;

public class EssayCameraCaptureTipsDialog extends InnerDialogFragment {
    private Button getItButton;
    private TextView notTipsView;

    @Override
    public View createContentView() {
        View content = inflater.inflate(R.layout.essay_camera_tips_dialog, null);
        getItButton = (Button) content.findViewById(R.id.get_it_view);
        notTipsView = (TextView) content.findViewById(R.id.not_tips_view);

        getItButton.setOnClickListener(v -> onGetItClicked(v));
        notTipsView.setOnClickListener(v -> onNotTipsClicked(v));

        return content;
    }

    private void onGetItClicked(View v) {
        dismissAllowingStateLoss();
    }

    private void onNotTipsClicked(View v) {
        TipsPrefs.getInstance().markCaptureTipsDismissed();
        dismissAllowingStateLoss();
    }

    @Override
    public int getDialogFlags() {
        return 0;
    }
}

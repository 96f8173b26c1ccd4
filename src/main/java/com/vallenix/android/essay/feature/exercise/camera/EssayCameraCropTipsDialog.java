/*
 * Full-screen tips dialog shown over the crop view. "Get it" only closes it, while the other
 * option records the crop tips as dismissed in TipsPrefs so that EssayCameraActivity no longer
 * opens it. Both buttons close with dismissAllowingStateLoss, which works even after the activity
 * state has been saved.
 */
package com.vallenix.android.essay.feature.exercise.camera;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.android.essay.fragment.dialog.InnerDialogFragment;

import unnamed.R;
import unnamed.TipsPrefs;

public class EssayCameraCropTipsDialog extends InnerDialogFragment {
    private Button getItButton;
    private TextView notTipsView;

    @Override
    public int getDialogTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public View createContentView() {
        View inflate = inflater.inflate(R.layout.essay_camera_crop_tips, null);

        getItButton = (Button) inflate.findViewById(R.id.get_it_view);
        notTipsView = (TextView) inflate.findViewById(R.id.not_tips_view);

        getItButton.setOnClickListener(v -> onGetItClicked(v));
        notTipsView.setOnClickListener(v -> onNotTipsClicked(v));

        return inflate;
    }

    private void onGetItClicked(View v) {
        dismissAllowingStateLoss();
    }

    private void onNotTipsClicked(View v) {
        TipsPrefs.getInstance().markCropTipsDismissed();
        dismissAllowingStateLoss();
    }

    @Override
    public int getDialogFlags() {
        return 0;
    }
}

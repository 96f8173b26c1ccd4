/*
 * Dialog that lets the user choose one of three text size levels. The caller's "type" argument is
 * read in onCreate and later attached to the statistics event. innerCreateDialog builds the view
 * and marks the current level, and onStart makes the window transparent with no dimming. Choosing
 * a size stores the level in FontScaleManager, dismisses and then logs; tapping the container
 * around the options only dismisses.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

import unnamed.AppResources2;
import unnamed.AppResources3;
import unnamed.FontScaleManager;
import unnamed.StatusBarUtils2;
import unnamed.Statistics2;

public class EssayAdjustFontSizeFragment extends FbDialogFragment {

    /**
     * Source label supplied by the caller and sent with each size-change event; it is "unknown"
     * when the key is absent.
     */
    private String type;

    private ViewGroup mainContainer;
    private TextView smallSizeView;
    private TextView normalSizeView;
    private TextView largeSizeView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // bundle.
        type = this.getArguments().getString("type", "unknown");
    }

    @Override
    public Dialog innerCreateDialog(Bundle bundle) {
        View rootView = LayoutInflater.from(getFbActivity()).inflate(AppResources3.layout.essay_adjust_font_size_fragment, null);
        mainContainer = (ViewGroup) rootView.findViewById(AppResources3.id.main_container);
        smallSizeView = (TextView) rootView.findViewById(AppResources3.id.small_size_view);
        normalSizeView = (TextView) rootView.findViewById(AppResources3.id.normal_size_view);
        largeSizeView = (TextView) rootView.findViewById(AppResources3.id.large_size_view);
        // Must run after the four views are found, because it colours and wires them.
        updateTextColors();

        Dialog dialog = new Dialog(getFbActivity(), AppResources2.style.Fb_Dialog);
        dialog.setContentView(rootView);
        // Both the back press and a touch outside the dialog cancel it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        StatusBarUtils2.configureDialogWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done after super.onStart has shown the window, so these settings override the style's
        // background and dim.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setDimAmount(0);
    }

    private void updateTextColors() {
        // Levels 1, 2 and 3 map to small, normal and large. The current one turns black and the
        // other two grey; any other level keeps the layout's colours.
        switch (FontScaleManager.getInstance().getLevel()) {
            case 1:
                smallSizeView.setTextColor(Color.parseColor("#000000"));
                normalSizeView.setTextColor(Color.parseColor("#8A9095"));
                largeSizeView.setTextColor(Color.parseColor("#8A9095"));
                break;
            case 2:
                smallSizeView.setTextColor(Color.parseColor("#8A9095"));
                normalSizeView.setTextColor(Color.parseColor("#000000"));
                largeSizeView.setTextColor(Color.parseColor("#8A9095"));
                break;
            case 3:
                smallSizeView.setTextColor(Color.parseColor("#8A9095"));
                normalSizeView.setTextColor(Color.parseColor("#8A9095"));
                largeSizeView.setTextColor(Color.parseColor("#000000"));
                break;
        }
        // Listeners are set here too, so this method runs once each time the dialog is created.
        mainContainer.setOnClickListener(this::onContainerClick);
        smallSizeView.setOnClickListener(this::onSmallSizeClick);
        normalSizeView.setOnClickListener(this::onNormalSizeClick);
        largeSizeView.setOnClickListener(this::onLargeSizeClick);
    }

    private void onContainerClick(View view) {
        dismiss();
    }

    private void onSmallSizeClick(View view) {
        // Each size handler stores the level first, then dismisses, then logs.
        FontScaleManager.getInstance().setLevel(1);
        dismiss();
        logFontSizeEvent();
    }

    private void onNormalSizeClick(View view) {
        FontScaleManager.getInstance().setLevel(2);
        dismiss();
        logFontSizeEvent();
    }

    private void onLargeSizeClick(View view) {
        FontScaleManager.getInstance().setLevel(3);
        dismiss();
        logFontSizeEvent();
    }

    private void logFontSizeEvent() {
        Statistics2.logEventWithId(10020507L, "类型", this.type);
    }
}

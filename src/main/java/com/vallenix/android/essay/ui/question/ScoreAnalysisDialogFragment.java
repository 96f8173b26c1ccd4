/*
 * Dialog that shows a description in UBB markup, with a close button; the text comes from the
 * arguments built by newArguments.
 */
package com.vallenix.android.essay.ui.question;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.essay.fragment.dialog.InnerDialogFragment;
import com.vallenix.android.ubb.UbbView;

import unnamed.AppResources3;
import unnamed.StringUtils2;

public class ScoreAnalysisDialogFragment extends InnerDialogFragment {

    /**
     * The "desc" key here must match the one createContentView reads.
     */
    public static Bundle newArguments(String desc) {
        Bundle args = new Bundle();
        args.putString("desc", desc);
        return args;
    }

    @Override
    public View createContentView() {
        View rootView = inflater.inflate(AppResources3.layout.dialog_score_analysis_common, null);

        // A blank description hides the whole description container instead of leaving an empty
        // area.
        if (StringUtils2.isBlank(getArguments().getString("desc"))) {
            rootView.findViewById(AppResources3.id.container_desc).setVisibility(View.GONE);
        } else {
            UbbView descView = (UbbView) rootView.findViewById(AppResources3.id.text_description);
            descView.setIndent(2);
            descView.setUbb(getArguments().getString("desc"));
        }

        ImageView closeView = (ImageView) rootView.findViewById(AppResources3.id.btn_close);
        closeView.setOnClickListener(v -> onCloseClicked(v));

        return rootView;
    }

    private void onCloseClicked(final View v) {
        dismiss();
    }

    @Override
    public int getDialogStyle() {
        return 0;
    }

    @Override
    public boolean cancelable() {
        return true;
    }
}

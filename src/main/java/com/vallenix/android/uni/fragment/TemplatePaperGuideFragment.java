/*
 * A guide page that adds a download button and a configurable next button to GuideFragment,
 * forwarding both taps to a PaperGuideListener.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;

import unnamed.CollectionUtils;

public class TemplatePaperGuideFragment extends GuideFragment {
    @ViewId(2131297037)
    private ViewGroup downloadPaperBtn;
    private TemplatePaperGuideFragment.PaperGuideListener listener;

    /**
     * The image arguments are packed by GuideFragment.createArgsWithRes. The next button's text
     * comes from a separate next argument that this factory does not set, so the button stays
     * hidden unless a caller adds that argument.
     */
    public static TemplatePaperGuideFragment newInstance(int preImage, int centerImage, int centerWidth, int postImage) {
        TemplatePaperGuideFragment fragment = new TemplatePaperGuideFragment();
        fragment.setArguments(GuideFragment.createArgsWithRes(preImage, centerImage, centerWidth, postImage));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(2131493383, container, false);
    }

    @Override
    public void afterContentViewCreated() {
        // The base setup runs first, before the download button gets its listener.
        super.afterContentViewCreated();
        this.downloadPaperBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setNextListener must be called
                // before any tap.
                listener.onDownload();
            }
        });
    }

    @Override
    protected void updateNextButton() {
        String text = this.getArguments().getString("next");
        // A missing or empty next text hides the button, but the click listener is attached either
        // way.
        boolean visible = !CollectionUtils.isEmpty(text);
        this.nextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            this.nextView.setText(text);
        }

        this.nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNext();
            }
        });
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public TemplatePaperGuideFragment setNextListener(TemplatePaperGuideFragment.PaperGuideListener listener) {
        this.listener = listener;
        return this;
    }

    public interface PaperGuideListener {
        void onDownload();

        void onNext();
    }
}

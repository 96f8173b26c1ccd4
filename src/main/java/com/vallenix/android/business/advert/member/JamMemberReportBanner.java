/*
 * Shows a member banner with caller-supplied title, description and entry text, and routes taps on
 * its root container to a parameterless listener. init inflates the layout and binds the views, so
 * bindData must come after it. bindData can be called again to replace the texts and the listener.
 */
package com.vallenix.android.business.advert.member;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.R;

public class JamMemberReportBanner extends FbLinearLayout {

    /**
     * Callback with no view argument; the banner only reports that its root was tapped.
     */
    public interface OnClickListener {
        void onClick();
    }

    @BindView
    TextView titleView;
    @BindView
    TextView descView;
    @BindView
    TextView entryView;
    @BindView
    ViewGroup rootContainer;
    private OnClickListener clickListener;

    public JamMemberReportBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JamMemberReportBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JamMemberReportBanner(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.jam_member_report_banner, this);
        ButterKnife.bind(this);
    }

    /**
     * No field is checked here: each call overwrites all three texts, and a null argument leaves
     * that TextView showing empty text.
     */
    public void bindData(String title, String desc, String text, OnClickListener listener) {

        clickListener = listener;

        titleView.setText(title);
        descView.setText(desc);
        entryView.setText(text);

        // Clicks go through onRootClick, which reads clickListener at click time and does nothing
        // when it is null.
        rootContainer.setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View v) {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }
}

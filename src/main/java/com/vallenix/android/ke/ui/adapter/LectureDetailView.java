/*
 * Header block of the lecture detail screen, holding the title, time, episode count, consult
 * button, address and a tag image. init inflates the layout into this container and binds the
 * fields. Only the consult button has a getter; the other fields are package-visible.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources4;

public class LectureDetailView extends FbLinearLayout {

    private static final Object TAG = "LectureDetailView";
    @BindView
    TextView titleView;
    @BindView
    TextView timeView;
    @BindView
    TextView episodeCountView;
    @BindView
    Button consultButton;
    @BindView
    ViewGroup addressContainer;
    @BindView
    TextView address;
    @BindView
    ImageView tagXianXia;


    public LectureDetailView(Context context) {
        super(context);
    }

    /**
     * The layout must be attached to this view before ButterKnife.bind runs, or the lookups would
     * find nothing to bind.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);
        inflater.inflate(AppResources4.layout.adapter_lecture_detail, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Returns the bound consult button, which is set only once init has bound the layout.
     */
    public Button getConsultButton() {
        return consultButton;
    }
}

/*
 * Header row for a section, with a title, a slot for one caller-supplied view, and an optional
 * collapse icon. init inflates the layout into this view and binds the three fields, so the
 * setters depend on init having run. setTitle is the plain case of setTitleAndCustomView, with no
 * custom view and the icon hidden. getCollpaseView hands the icon out so callers can attach
 * behaviour to it.
 */
package com.vallenix.android.question.common.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.StringRes2;

public class SectionHeadView extends FbLinearLayout {
    @BindView
    TextView titleView;
    @BindView
    ViewGroup customView;
    @BindView
    ImageView collapseView;

    public SectionHeadView(Context context) {
        super(context);
    }

    public SectionHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(StringRes2.layout.question_section_head_view, this);
        ButterKnife.bind(this);
    }

    public void setTitle(String title) {
        setTitleAndCustomView(title, null, false);
    }

    public void setTitleAndCustomView(String title, View view, boolean hasCollapse) {
        titleView.setText(title);
        // Clearing before adding keeps the slot to a single view; passing null just leaves it
        // empty.
        customView.removeAllViews();
        if (view != null) {
            customView.addView(view);
        }
        // GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
        collapseView.setVisibility(hasCollapse ? VISIBLE : GONE);
    }

    public ImageView getCollpaseView() {
        return collapseView;
    }
}

/*
 * A row view for a subscribed subject that holds a name text and a delete button. It only inflates
 * its layout and binds those two views. Setting the text and handling clicks are left to the code
 * that uses it.
 */
package com.vallenix.android.module.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.ResourceIds;

public class SubjectItemView extends FbLinearLayout {
    @BindView(ResourceIds.IdIds.delete_btn)
    LinearLayout deleteBtn;
    @BindView(ResourceIds.IdIds.subject_name)
    TextView subjectNameView;

    public SubjectItemView(Context context) {
        super(context);
    }

    public SubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(ResourceIds.LayoutIds.item_view_subscribed_subject, this, true);
        // bind(this) resolves ids against this view, which now contains the inflated layout.
        ButterKnife.bind(this);
    }
}

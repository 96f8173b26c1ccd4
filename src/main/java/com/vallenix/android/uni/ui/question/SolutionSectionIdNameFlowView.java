/*
 * Solution section whose content is a flow of IdName tags. bindContent hands the click delegate to
 * the flow layout before setting the tags, so taps on tags reach whatever delegate was set
 * beforehand.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.question.common.view.IdNameFlowLayout;
import com.vallenix.android.ui.FlowLayout;

public class SolutionSectionIdNameFlowView extends SolutionSectionView<IdNameFlowLayout, IdName[]> {

    private FlowLayout.ItemClickDelegate<IdName> delegate;

    public SolutionSectionIdNameFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionSectionIdNameFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionIdNameFlowView(Context context) {
        super(context);
    }

    @Override
    protected void bindContent(IdNameFlowLayout contentView, IdName[] t) {
        // A delegate set after bindContent has run reaches the layout only the next time it runs.
        // With no delegate set, the layout's current delegate is left untouched.
        if (delegate != null) {
            contentView.setDelegate(delegate);
        }
        contentView.setTags(t);
    }

    public void setDelegate(FlowLayout.ItemClickDelegate<IdName> delegate) {
        this.delegate = delegate;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493993;
    }
}

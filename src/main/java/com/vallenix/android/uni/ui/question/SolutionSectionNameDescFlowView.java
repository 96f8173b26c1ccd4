/*
 * Solution section showing NameDesc tags in a flow layout. QuestionPanel uses it for vocabulary
 * and routes clicks to its own delegate.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.ui.FlowLayout;
import com.vallenix.android.uni.data.question.NameDesc;
import com.vallenix.android.uni.ui.NameDescFlowLayout;

public class SolutionSectionNameDescFlowView extends SolutionSectionView<NameDescFlowLayout, NameDesc[]> {

    private FlowLayout.ItemClickDelegate<NameDesc> delegate;

    public SolutionSectionNameDescFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionSectionNameDescFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionNameDescFlowView(Context context) {
        super(context);
    }

    @Override
    protected void bindContent(NameDescFlowLayout contentView, NameDesc[] t) {
        // QuestionPanel calls setDelegate before setLabelAndContent. A delegate set after
        // bindContent has run reaches the layout only the next time it runs.
        if (delegate != null) {
            contentView.setDelegate(delegate);
        }
        contentView.setTags(t);
    }

    public void setDelegate(FlowLayout.ItemClickDelegate<NameDesc> delegate) {
        this.delegate = delegate;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493994;
    }
}

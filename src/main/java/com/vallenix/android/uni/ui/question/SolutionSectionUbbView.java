/*
 * Solution section whose content is rendered from UBB markup. setLabelAndUbb packs the local
 * question id and the text into a Pair, and bindContent unpacks it into setUbbWithIndex, so the id
 * and the text always reach the view together.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ScrollView;

import com.vallenix.android.uni.ui.UniUbbView;

public class SolutionSectionUbbView extends
        SolutionSectionView<UniUbbView, Pair<Integer, String>> {

    public SolutionSectionUbbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionSectionUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionUbbView(Context context) {
        super(context);
    }

    /**
     * Forwards to the content view, which exists only after init has inflated it.
     */
    public void setScrollView(ScrollView scrollView) {
        contentView.setScrollView(scrollView);
    }

    /**
     * Use this instead of setLabelAndContent so the Pair is built in one place.
     */
    public void setLabelAndUbb(String labelText, int localQuestionId, String ubbText) {
        super.setLabelAndContent(labelText, new Pair<Integer, String>(localQuestionId, ubbText));
    }

    @Override
    protected void bindContent(UniUbbView contentView, Pair<Integer, String> pair) {
        contentView.setUbbWithIndex(pair.first, pair.second);
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493997;
    }
}

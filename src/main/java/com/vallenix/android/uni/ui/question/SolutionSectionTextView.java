/*
 * Solution section whose content is plain text: the base class inflates the layout returned by
 * getContentLayoutId, and bindContent puts the string into it. applyTheme applies the base theme
 * first, then the content text color.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.live.puzzle.R;

public class SolutionSectionTextView extends SolutionSectionView<TextView, String> {

    public SolutionSectionTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionSectionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionTextView(Context context) {
        super(context);
    }

    /**
     * Called by setLabelAndContent with the view created in the base init.
     */
    @Override
    protected void bindContent(TextView contentView, String content) {
        contentView.setText(content);
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493996;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(contentView, R.color.text_content);
    }
}

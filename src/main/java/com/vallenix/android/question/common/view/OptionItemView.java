/*
 * Lays out one question option as a row that holds an OptionButton in a container next to
 * UBB-formatted content. setOption and setSolution both rebuild the button through bindOption and
 * then draw either the answer or the marked state. Positioning runs 50 ms later: the button stays
 * hidden until updateLayout reads the content's line count and chooses vertical centring or top
 * alignment. setOptionSelected redraws the button and the content colour on the button from the
 * latest bind, so one of the two setters must be called before it.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ubb.UbbView;

import unnamed.DensityUtils;
import unnamed.R;

/**
 * 题目选项条目.
 * 作为选项的容器，其内部有具体的选项实现（自定义View）
 * 可以选择不同的选项样式
 *
 */

public class OptionItemView extends FbLinearLayout implements OptionPanel.OptionSelectable {

    UbbView content;
    ViewGroup container;
    /**
     * Replaced by a new instance on every bindOption call; null until the first setOption or
     * setSolution.
     */
    OptionButton optionButton;

    public OptionItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.question_option_item_view, this);
        container = (ViewGroup) findViewById(R.id.cet_question_option);
        content = (UbbView) findViewById(R.id.cet_question_option_content);
    }

    /**
     * The content colour is set before binding, and setContent runs after binding, because
     * bindOption creates a fresh button that has not been drawn yet.
     */
    public void setOption(OptionType type, String optionValue, String solutionValue, boolean selected) {

        this.content.setTextColor(getContentColor(selected));

        bindOption(type, optionValue, solutionValue);

        if (optionButton != null) {
            optionButton.setContent(optionValue, selected);
        }
    }

    private int getContentColor(boolean selected) {
        int textColor = getResources().getColor(selected ?
                R.color.option_content_selected : R.color.option_content);
        return textColor;
    }

    private void bindOption(OptionType type, String optionValue, String solutionValue) {

        optionButton = OptionButton.create(getContext(), type);

        if (optionButton == null) {
            return;
        }

        // 先隐藏选项按钮，等内容排版后再按行数调整其位置
        optionButton.setVisibility(GONE);
        // Clears the container first so that repeated binds hold only the newest button, not a
        // stack of old ones.
        container.removeAllViews();
        container.addView(optionButton, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        content.setUbb(solutionValue);
        content.setSelectable(false);

        // The delay gives the UBB view time to lay out the new text so getLineCount reflects it.
        // If several binds happen close together, each posted call acts on the current fields.
        content.postDelayed( this::updateLayout, 50);
    }

    private void updateLayout() {

        if (container == null || content == null || optionButton == null) {
            return;
        }

        // 内容较短时按钮垂直居中，否则靠顶部对齐
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // For example, two lines of content centre the button vertically with no margin, and three
        // or more pin it to the top with a 10 dp margin.
        if (content.getLineCount() < 3) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.topMargin = 0;
        } else {
            lp.removeRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The 10dp margin is set in this branch and cleared when a later layout switches to
            // centred.
            lp.topMargin = DensityUtils.dp2px(10);
        }
        container.setLayoutParams(lp);

        optionButton.setVisibility(VISIBLE);
    }

    /**
     * 设置解析选项
     */
    public void setSolution(OptionType type, String optionValue, String solutionValue, OptionButton.SolutionState solutionState) {
        bindOption(type, optionValue, solutionValue);

        if (optionButton != null) {
            optionButton.showSolution(optionValue, solutionState);
        }
    }


    /**
     * Fails if no button has been bound yet, because optionButton is dereferenced without a null
     * check.
     */
    @Override
    public void setOptionSelected(boolean selected) {
        optionButton.setOptionSelected(selected);
        content.setTextColor(getContentColor(selected));
    }

}

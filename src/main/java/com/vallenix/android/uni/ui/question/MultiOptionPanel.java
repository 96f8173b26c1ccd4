/*
 * Multiple-choice options: each enabled option toggles independently, and every change reports the
 * full set of checked option indices to the bound SelectionListener. Exclusion changes are saved
 * through the base panel.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.business.question.data.OptionType;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChoiceUtils;
import unnamed.AnswerUtils;
import unnamed.CollectionUtils2;

/**
 * 多选题：选择题型, 可以存在多个答案
 */
public class MultiOptionPanel extends OptionPanel {
    public MultiOptionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiOptionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiOptionPanel(Context context) {
        super(context);
    }

    @Override
    protected void configureItem(final OptionItem item, int index, boolean disable) {
        super.configureItem(item, index, disable);
        if (disable) {
            item.setEnabled(false);
        } else {
            item.setOnCheckStateChangeListener(new OptionItem.CheckStateListener() {
                @Override
                public void onCheckChanged(boolean checked) {
                    selectionListener.onSelectionChanged(getSelected(item));
                }

                @Override
                public void onExcluded() {
                    saveExcludes();
                }
            });
        }
    }

    @Override
    protected String formatLabel(int index, String option) {
        return AnswerUtils.normalizeAnswerText(index, option);
    }

    @Override
    public int[] getSelected(OptionItem item) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OptionItem) {
                OptionItem optionItem = (OptionItem) child;
                if (optionItem.isChecked()) {
                    list.add((Integer) optionItem.getTag());
                }
            }
        }
        return ChoiceUtils.sortedUniqueIds(CollectionUtils2.toIntArray(list));
    }

    @Override
    protected OptionType getOptionType() {
        return OptionType.MULTI;
    }
}

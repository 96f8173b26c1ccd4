/*
 * Option panel for single-choice questions. Each option that is not excluded gets a listener that
 * reports the selection through selectionListener, and getSelected keeps at most one option
 * checked by clearing the others. Excluded options are disabled and get no listener.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.business.question.data.OptionType;

import unnamed.AnswerUtils;

/**
 * 单选题选项面板
 */
public class SingleOptionPanel extends OptionPanel {

    public SingleOptionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SingleOptionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleOptionPanel(Context context) {
        super(context);
    }

    /**
     * Checking an option reports its one-element selection, and unchecking it reports an empty
     * array. onExcluded persists the excluded set through saveExcludes.
     */
    @Override
    protected void configureItem(OptionItem optionItem, int index, boolean alreadyExclude) {
        super.configureItem(optionItem, index, alreadyExclude);
        if (alreadyExclude) {
            optionItem.setEnabled(false);
        } else {
            optionItem.setOnCheckStateChangeListener(new OptionItem.CheckStateListener() {
                @Override
                public void onCheckChanged(boolean isChecked) {
                    if (isChecked) {
                        selectionListener.onSelectionChanged(getSelected(optionItem));
                    } else {
                        selectionListener.onSelectionChanged(new int[0]);
                    }
                }

                @Override
                public void onExcluded() {
                    saveExcludes();
                }
            });
        }
    }

    @Override
    protected OptionType getOptionType() {
        return OptionType.SINGLE;
    }

    /**
     * Walks every child, unchecking each checked option other than optionItem. The returned index
     * is the child position, counting non-option children too. Example: options at 0 to 3 with 0
     * checked; the user checks 2, option 0 is unchecked and {2} is returned. If optionItem is not
     * checked, the result is empty.
     */
    @Override
    public int[] getSelected(OptionItem optionItem) {
        int index = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof OptionItem) {
                OptionItem childOptionItem = (OptionItem) childView;
                if (childOptionItem.isChecked()) {
                    if (childOptionItem == optionItem) {
                        index = i;
                    } else {
                        childOptionItem.setChecked(false);
                    }
                }
            }
        }
        if (index == -1) {
            return new int[0];
        }
        return new int[]{index};
    }

    @Override
    protected String formatLabel(int index, String label) {
        return AnswerUtils.normalizeAnswerText(index, label);
    }

}

/*
 * Base for answer option lists. setOptions rebuilds one OptionItem per option string, tags each
 * with its index, and binds it either in answering mode or in result mode. In answering mode,
 * exclusions come from the shared ScratchController; in result mode, selected and excluded indices
 * are passed in. Subclasses choose the label format, the option type and how selections are read,
 * while exclusions are collected and written back here.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.ui.UniUbbView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.ChoiceUtils;
import unnamed.QuestionTypes;
import unnamed.AnswerUtils;
import unnamed.ScratchController;
import unnamed.ArrayUtils;
import unnamed.CollectionUtils2;

public abstract class OptionPanel extends FbLinearLayout {
    protected SelectionListener selectionListener;

    private List<OptionItem> items;

    private int groupId;
    private int questionId;

    protected boolean excludeEnabled;

    public OptionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OptionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionPanel(Context context) {
        super(context);
    }

    /**
     * Returns null for any type that is not single-answer, multi-answer or the literal code 5, so
     * callers must handle null.
     */
    public static OptionPanel create(Context context, int queType) {
        if (QuestionTypes.isSingleAnswerType(queType)) {
            return new SingleOptionPanel(context);
        } else if (QuestionTypes.isMultiAnswerType(queType)) {
            return new MultiOptionPanel(context);
        } else if (queType == 5) {
            return new TrueOrFalseOptionPanel(context);
        }
        return null;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
    }

    public void setScrollView(ScrollView scrollView) {
        for (OptionItem item : items) {
            item.getContentView().setScrollView(scrollView);
        }
    }

    /**
     * items is rebuilt here, so setScrollView and getUbbViews need a prior setOptions call. Rows
     * are interactive only when excludeEnabled is true.
     */
    public void setOptions(int questType, int groupId, int questionId, String[] options, int[] selected,
            boolean viewResult, boolean excludeEnabled, int[] excluded) {
        removeAllViews();
        this.groupId = groupId;
        this.questionId = questionId;
        this.excludeEnabled = excludeEnabled;
        items = new ArrayList<OptionItem>();

        if (excluded != null) {
            Arrays.equals(excluded, selected);
        }
        // null in result mode, and only read in the answering branch below, so it is not
        // dereferenced in result mode.
        Set<Integer> excluded_ = viewResult ? null : ScratchController.getInstance().getExcludedAnswers(groupId,
                questionId);

        for (int index = 0; index < options.length; index++) {
            String label = "";
            if (!ArrayUtils.isEmpty(options)) {
                label = options[index].trim();
            }
            // Each label is trimmed first and then formatted with its index by the subclass.
            label = formatLabel(index, label);
            OptionItem optionItem = new OptionItem(getContext());
            items.add(optionItem);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            boolean disable = !excludeEnabled;
            // configureItem runs before addView, so the tag and listeners are in place when the
            // row joins the panel.
            configureItem(optionItem, index, disable);
            addView(optionItem, params);

            boolean selected_ = ArrayUtils.contains(selected, index);
            if (viewResult) {
                boolean excluded_o = ArrayUtils.contains(excluded, index);
                optionItem.bindExcluded(getOptionType(), questType, label, index, selected_, excluded_o);
            } else {
                boolean excluded_o = excluded_.contains(index);
                optionItem.bindChecked(getOptionType(), questType, label, index, selected_, excluded_o);
            }
        }
    }

    /**
     * Overrides must call this method: the index tag stored here is what getSelected and
     * getExcludes read back.
     */
    protected void configureItem(OptionItem item, int index, boolean disable) {
        item.setTag(index);
    }

    protected void saveExcludes() {
        // Writes the full current exclusion set, not a change, and only when exclusion is enabled
        // for this question.
        if (excludeEnabled) {
            ScratchController.getInstance().setExcludedAnswers(groupId, questionId, getExcludes());
        }
    }

    /**
     * Children are visited in layout order, which is index order, so the tags are collected in
     * ascending order.
     */
    private int[] getExcludes() {
        List<Integer> excluded = new ArrayList<Integer>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OptionItem) {
                OptionItem item = (OptionItem) child;
                if (item.isExcluded()) {
                    excluded.add((Integer) item.getTag());
                }
            }
        }
        return ChoiceUtils.sortedUniqueIds(CollectionUtils2.toIntArray(excluded));
    }

    public List<UniUbbView> getUbbViews() {
        List<UniUbbView> ubbViews = new LinkedList<UniUbbView>();
        for (OptionItem item : items) {
            ubbViews.add(item.getContentView());
        }
        return ubbViews;
    }

    protected abstract String formatLabel(int index, String option);

    public abstract int[] getSelected(OptionItem item);

    protected abstract OptionType getOptionType();

    /**
     * Never intercepts, so touches reach the option rows.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    public static abstract class SelectionListener {

        /**
         * Only one listener is held; a later bind replaces the earlier one.
         */
        public void bind(OptionPanel optionPanel) {
            optionPanel.selectionListener = this;
        }

        public abstract void onSelectionChanged(int[] selected);
    }
}

/*
 * Builds the tappable answer options for a choice question and, later, the same options marked
 * against the correct answer. The static create method picks a panel from the question type. Each
 * panel rebuilds its children from scratch on every showOptions or showAnswers call and reports
 * taps through the shared choiceListener as an array of chosen indices. Multi-choice state lives
 * in a map of indices, and single-choice state in one selectedIndex where -1 means nothing is
 * chosen. Single panels find the view of the previous choice through getOptionView, so that method
 * must mirror the child layout the panel built.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.view.OptionButton.SolutionState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import unnamed.ChoiceUtils;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.QuestionTypeUtil;
import unnamed.QuestionTypes;
import unnamed.StringRes2;
import unnamed.ViewUtils2;

/**
 * Vertical container whose subclasses add one child per option, or one child per row of options.
 */
public abstract class OptionPanel extends FbLinearLayout {
    /**
     * Shared by all subclasses; while it is null, taps still update the views but nobody is told.
     */
    protected OnChoiceChangedListener choiceListener;

    public OptionPanel(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Types 6 and 14 are tested before the category checks, so they get their own layouts even if
     * a category check would also match them. A type that fits none of the checks yields null, so
     * callers must handle a missing panel.
     */
    public static OptionPanel create(Context context, int type) {
        if (6 == type) {
            return new SingleOptionWordPanel(context);
        }
        if (14 == type) {
            return new SingleOptionNoContentPanel(context);
        }
        if (QuestionTypes.isSingleAnswerType(type)) {
            return new SingleOptionNormalPanel(context);
        }
        if (QuestionTypes.isMultiAnswerType(type)) {
            return new MultiOptionPanel(context);
        }
        if (QuestionTypes.isJudgeType(type)) {
            return new TrueFalseOptionPanel(context);
        }
        return null;
    }

    public void setChoiceChangedListener(OnChoiceChangedListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    /**
     * 展示可选择的选择题选项
     */
    public abstract void showOptions(int type, String[] options, int[] selectedChoices);

    /**
     * 展示答案
     */
    public abstract void showAnswers(int type, String[] options,
                                     ChoiceAnswer selectedAnswer,
                                     ChoiceAnswer correctAnswer);

    /**
     * Maps the question type onto the OptionType each item view is drawn with; any type not
     * recognised as single, multi or judgement falls back to SINGLE.
     */
    private static OptionType getOptionType(int type) {
        if (QuestionTypeUtil.isSingleSelect(type)) {
            return OptionType.SINGLE;
        } else if (QuestionTypeUtil.isMultiSelect(type)) {
            return OptionType.MULTI;
        } else if (QuestionTypeUtil.isJudgement(type)) {
            return OptionType.TRUE_OR_FALSE;
        }
        return OptionType.SINGLE;
    }

    /**
     * 根据用户答案和正确答案，给出某个选项的解题状态
     */
    static SolutionState getSolutionState(int index, ChoiceAnswer selectedAnswer,
                                          ChoiceAnswer correctAnswer) {
        // correctAnswer is read without a null check, so it is required, while a null
        // selectedAnswer just means the user picked nothing.
        int[] correctChoices = ChoiceUtils.parseIdString(correctAnswer.getChoice());
        int[] userChoices = new int[0];
        if (selectedAnswer != null) {
            userChoices = ChoiceUtils.parseIdString(selectedAnswer.getChoice());
        }
        boolean isSelected = false;
        // Linear scan; option counts are small, so no set is built.
        for (int userChoice : userChoices) {
            if (index == userChoice) {
                isSelected = true;
                break;
            }
        }
        boolean isCorrect = false;
        for (int correctChoice : correctChoices) {
            if (index == correctChoice) {
                isCorrect = true;
                break;
            }
        }
        // With more than one correct choice, a correct option the user skipped gets its own state.
        // Example: correct {0, 2} and user {2, 3} give index 0 MULTI_CORRECT_UNSELECTED, 2
        // CORRECT, 3 INCORRECT and 1 UNSELECTED.
        if (correctChoices.length > 1) {
            if (isSelected) {
                return isCorrect
                        ? SolutionState.SOLUTION_STATE_CORRECT
                        : SolutionState.SOLUTION_STATE_INCORRECT;
            } else {
                return isCorrect
                        ? SolutionState.SOLUTION_STATE_MULTI_CORRECT_UNSELECTED
                        : SolutionState.SOLUTION_STATE_UNSELECTED;
            }
        } else {
            // With one correct choice (or none), that option is CORRECT whether or not the user
            // picked it. Example: correct {1} and user {0} give index 1 CORRECT, 0 INCORRECT and 2
            // UNSELECTED.
            if (isCorrect) {
                return SolutionState.SOLUTION_STATE_CORRECT;
            } else if (isSelected) {
                return SolutionState.SOLUTION_STATE_INCORRECT;
            } else {
                return SolutionState.SOLUTION_STATE_UNSELECTED;
            }
        }
    }

    /**
     * Lets the user toggle any number of options; each tap flips one option and reports the whole
     * current set.
     */
    public static class MultiOptionPanel extends OptionPanel {
        /**
         * Holds only chosen indices, because deselecting removes the key, so every stored value is
         * true and the key set is the selection.
         */
        Map<Integer, Boolean> selected = new HashMap<>();

        public MultiOptionPanel(Context context) {
            super(context);
        }

        @Override
        public void showOptions(int type, String[] options, int[] selectedChoices) {
            // Views go first, so an empty options array leaves the panel blank.
            removeAllViews();
            if (CollectionUtils.isEmpty(options)) {
                return;
            }
            // Reseeded from selectedChoices so that later taps toggle from the state being shown.
            selected.clear();
            if (!CollectionUtils.isEmpty(selectedChoices)) {
                for (int selectedChoice : selectedChoices) {
                    selected.put(selectedChoice, true);
                }
            }
            for (int i = 0; i < options.length; i++) {
                OptionItemView itemView = new OptionItemView(getContext());
                // The letter comes from the index, so i = 2 gives "C". The checked look comes from
                // ChoiceUtils.containsId on the same input that seeded the map.
                itemView.setOption(
                        getOptionType(type),
                        String.valueOf((char) ('A' + i)),
                        options[i],
                        ChoiceUtils.containsId(selectedChoices, i)
                );
                // The item is added before its margin is set because the margin goes on the layout
                // params that addView creates. Each item after the first is pushed down by the
                // divider dimension.
                addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    ViewUtils2.setTopMargin(itemView,
                            getResources().getDimensionPixelSize(StringRes2.dimen.single_option_normal_divider));
                }
                // The index is captured per item, so each click handler knows which option it
                // belongs to.
                bindClickListener(itemView, i);
            }
        }

        private void bindClickListener(View optionItemView, int index) {
            // Only views that can show a checked state get a click handler; the cast in
            // onOptionClicked depends on this check.
            if (!(optionItemView instanceof OptionSelectable)) {
                return;
            }
            optionItemView.setOnClickListener(v -> onOptionClicked(index, optionItemView, v));
        }


        private void onOptionClicked(int index, View optionItemView, View v) {
            // The map and the view are flipped together, then the listener is told, so the
            // reported set already includes this tap.
            if (!isSelected(index)) {
                selected.put(index, true);
                ((OptionSelectable) optionItemView).setOptionSelected(true);
            } else {
                selected.remove(index);
                ((OptionSelectable) optionItemView).setOptionSelected(false);
            }
            if (choiceListener != null) {
                choiceListener.onChoiceChanged(getSelectedChoices());
            }

        }

        /**
         * A missing key counts as unselected; the containsKey check avoids unboxing a null Boolean
         * from get.
         */
        private boolean isSelected(int index) {
            if (!selected.containsKey(index)) {
                return false;
            }
            return selected.get(index);
        }

        private int[] getSelectedChoices() {
            // Copies the keys and sorts them because HashMap order is unspecified, so taps on 3
            // then 0 report {0, 3}.
            int[] result = new int[selected.size()];
            int i = 0;
            for (int key : selected.keySet()) {
                result[i++] = key;
            }
            Arrays.sort(result);
            return result;
        }

        @Override
        public void showAnswers(int type,
                                String[] options,
                                ChoiceAnswer userAnswer,
                                ChoiceAnswer correctAnswer) {
            removeAllViews();
            if (CollectionUtils.isEmpty(options)) {
                return;
            }
            // 所有选中的情况
            boolean[] selectedFlag = new boolean[options.length];
            // With no user answer every flag stays false, so each correct option shows as
            // MULTI_CORRECT_UNSELECTED.
            if (userAnswer != null) {
                selectedFlag = ChoiceUtils.parseFlags(options.length, userAnswer.getChoice());
            }
            // correctAnswer is required here as well; it is read without a null check.
            boolean[] correctFlag = ChoiceUtils.parseFlags(options.length, correctAnswer.getChoice());
            for (int i = 0; i < options.length; i++) {
                boolean selected = selectedFlag[i];
                boolean correct = correctFlag[i];
                SolutionState state;
                // Unlike getSolutionState, this always uses the multi-answer mapping, so a skipped
                // correct option is marked MULTI_CORRECT_UNSELECTED even when only one option is
                // correct.
                if (correct) {
                    state = selected ? SolutionState.SOLUTION_STATE_CORRECT
                            : SolutionState.SOLUTION_STATE_MULTI_CORRECT_UNSELECTED;
                } else {
                    state = selected ? SolutionState.SOLUTION_STATE_INCORRECT
                            : SolutionState.SOLUTION_STATE_UNSELECTED;
                }
                OptionItemView itemView = new OptionItemView(getContext());
                itemView.setSolution(
                        getOptionType(type),
                        String.valueOf((char) ('A' + i)),
                        options[i],
                        state
                );
                // No click handlers are bound, so the marked answers cannot be changed by tapping.
                addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    ViewUtils2.setTopMargin(itemView,
                            getResources().getDimensionPixelSize(StringRes2.dimen.single_option_normal_divider));
                }
            }
        }
    }

    /**
     * Click handlers are bound only to views that implement this, and the panels cast to it to
     * flip an option's checked look.
     */
    public interface OptionSelectable {
        void setOptionSelected(boolean isSelected);
    }

    /**
     * 每行1个选项
     */
    public static class SingleOptionNormalPanel extends SingleOptionPanel {
        public SingleOptionNormalPanel(Context context) {
            super(context);
        }

        @Override
        public void showOptions(int type, String[] options, int[] selectedChoices) {
            // The base call clears views and sets selectedIndex, so it must run before the items
            // are built, because they compare against it.
            super.showOptions(type, options, selectedChoices);
            if (CollectionUtils.isEmpty(options)) {
                return;
            }
            for (int i = 0; i < options.length; i++) {
                OptionItemView itemView = new OptionItemView(getContext());
                itemView.setOption(
                        getOptionType(type),
                        String.valueOf((char) ('A' + i)),
                        options[i],
                        i == selectedIndex
                );
                addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    ViewUtils2.setTopMargin(itemView,
                            getResources().getDimensionPixelSize(StringRes2.dimen.single_option_normal_divider));
                }
                // Binding happens after addView, so the same view that getOptionView returns by
                // child index carries the handler.
                bindClickListener(itemView, i);
            }
        }

        @Override
        public void showAnswers(int type, String[] options, ChoiceAnswer userAnswer,
                                ChoiceAnswer correctAnswer) {
            // Answers are built without the base showOptions and without click handlers, so the
            // panel is read-only afterwards.
            removeAllViews();
            if (CollectionUtils.isEmpty(options)) {
                return;
            }
            for (int i = 0; i < options.length; i++) {
                OptionItemView itemView = new OptionItemView(getContext());
                itemView.setSolution(
                        getOptionType(type),
                        String.valueOf((char) ('A' + i)),
                        options[i],
                        getSolutionState(i, userAnswer, correctAnswer)
                );
                addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    ViewUtils2.setTopMargin(itemView,
                            getResources().getDimensionPixelSize(StringRes2.dimen.single_option_normal_divider));
                }
            }
        }

        @Override
        public View getOptionView(int index) {
            // Each option is a direct child in the order it was added, so the index maps straight
            // to the child.
            return getChildAt(index);
        }
    }

    /**
     * 每行2个选项
     */
    public static class SingleOptionWordPanel extends SingleOptionPanel {
        public SingleOptionWordPanel(Context context) {
            super(context);
        }

        @Override
        public void showOptions(int type, String[] options, int[] selectedChoices) {
            // Must run first for the same reason as in the normal panel: the rows below read
            // selectedIndex.
            super.showOptions(type, options, selectedChoices);
            if (CollectionUtils.isEmpty(options)) {
                return;
            }
            // Each pass builds one row of up to two options. The second item advances i inside the
            // body, and with the loop's own i++ the index moves by two per row, so five options
            // give rows (A, B), (C, D) and (E).
            for (int i = 0, len = options.length; i < len; i++) {
                LinearLayout lineContainer = new LinearLayout(getContext());
                lineContainer.setOrientation(LinearLayout.HORIZONTAL);
                addView(lineContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    // Rows after the first are spaced 20 dp apart.
                    ViewUtils2.setTopMargin(lineContainer, DensityUtils.dp2px(20f));
                }

                OptionItemView optionView = new OptionItemView(getContext());
                // The weight is set after adding because the layout params exist only once the
                // view is in the row. A weight of 1 on each item shares the row's spare width
                // between them.
                lineContainer.addView(optionView);
                // 让View分配容器全部横向空间
                ((LayoutParams) optionView.getLayoutParams()).weight = 1;
                optionView.setOption(
                        getOptionType(type),
                        String.valueOf((char) ('A' + i)),
                        options[i],
                        i == selectedIndex
                );
                // The handler captures the current i, before the increment below moves it to the
                // second slot.
                bindClickListener(optionView, i);

                // 多塞一个
                if (++i >= len) {
                    // With an odd count the last row holds one item, which then takes all the
                    // spare width through its weight.
                    break;
                }

                optionView = new OptionItemView(getContext());
                lineContainer.addView(optionView);
                // 让View分配容器全部横向空间
                ((LayoutParams) optionView.getLayoutParams()).weight = 1;
                optionView.setOption(
                        getOptionType(type),
                        String.valueOf((char) ('A' + i)),
                        options[i],
                        i == selectedIndex
                );
                bindClickListener(optionView, i);
            }
        }

        @Override
        public void showAnswers(int type, String[] options, ChoiceAnswer userAnswer,
                                ChoiceAnswer correctAnswer) {
            // Same two-per-row layout as showOptions but with solution states and no click
            // handlers.
            removeAllViews();
            if (CollectionUtils.isEmpty(options)) {
                return;
            }
            for (int i = 0, len = options.length; i < len; i++) {
                LinearLayout lineContainer = new LinearLayout(getContext());
                lineContainer.setOrientation(LinearLayout.HORIZONTAL);
                addView(lineContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    ViewUtils2.setTopMargin(lineContainer, DensityUtils.dp2px(20f));
                }

                OptionItemView itemView = new OptionItemView(getContext());
                lineContainer.addView(itemView);
                // 让View分配容器全部横向空间
                ((LayoutParams) itemView.getLayoutParams()).weight = 1;
                itemView.setSolution(
                        getOptionType(type),
                        String.valueOf((char) ('A' + i)),
                        options[i],
                        getSolutionState(i, userAnswer, correctAnswer)
                );

                // 多塞一个
                if (++i >= len) {
                    // Stops after a lone last item, as in showOptions.
                    break;
                }
                itemView = new OptionItemView(getContext());
                lineContainer.addView(itemView);
                // 让View分配容器全部横向空间
                ((LayoutParams) itemView.getLayoutParams()).weight = 1;
                itemView.setSolution(
                        getOptionType(type),
                        String.valueOf((char) ('A' + i)),
                        options[i],
                        getSolutionState(i, userAnswer, correctAnswer)
                );
            }
        }

        @Override
        public View getOptionView(int index) {
            // Reverses the two-per-row layout: integer division picks the row and the remainder
            // picks the column, so index 3 gives row 1, second item.
            return ((ViewGroup) getChildAt((int) Math.floor(index / 2))).getChildAt(index % 2);
        }
    }


    /**
     * 6个一行的无内容选项
     */
    public static class SingleOptionNoContentPanel extends SingleOptionPanel {
        public SingleOptionNoContentPanel(Context context) {
            super(context);
        }

        @Override
        public void showOptions(int type, String[] options, int[] selectedChoices) {
            // Base call first, so selectedIndex is set before the buttons compare against it.
            super.showOptions(type, options, selectedChoices);
            if (CollectionUtils.isEmpty(options)) {
                return;
            }
            // Six square buttons per row, each showing only the option string with no letter.
            final int columnSize = 6;
            // i advances only in the inner loop, so each outer pass starts a new row where the
            // last one stopped; eight options give rows of 6 and 2.
            for (int i = 0, len = options.length; i < len; ) {
                LinearLayout lineContainer = new LinearLayout(getContext());
                lineContainer.setOrientation(LinearLayout.HORIZONTAL);
                // Centring keeps a short last row in the middle rather than at the left.
                lineContainer.setGravity(Gravity.CENTER);
                addView(lineContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    ViewUtils2.setTopMargin(lineContainer, DensityUtils.dp2px(20f));
                }

                for (int j = 0; j < columnSize && i < len; j++, i++) {
                    OptionButton optionView = OptionButton.create(getContext(), OptionType.SINGLE);
                    optionView.setContent(options[i], i == selectedIndex);
                    // Width and height both use single_option_btn_width, so each button is square.
                    int dimensionPixelSize = getResources().getDimensionPixelSize(
                            StringRes2.dimen.single_option_btn_width);
                    lineContainer.addView(optionView, dimensionPixelSize, dimensionPixelSize);
                    if (j != 0) {
                        // Only buttons after the first in a row get the 20 dp left gap, so the
                        // first button sits flush against the start of the group.
                        ViewUtils2.setLeftMargin(optionView, DensityUtils.dp2px(20f));
                    }
                    bindClickListener(optionView, i);
                }
            }
        }

        /**
         * Leaves the children as they are, so the options drawn by showOptions stay on screen.
         */
        @Override
        public void showAnswers(int type, String[] options, ChoiceAnswer userAnswer, ChoiceAnswer correctAnswer) {
            // 不展示
        }

        @Override
        public View getOptionView(int index) {
            // Same row and column split with six per row: index 8 gives row 1, column 2.
            return ((ViewGroup) getChildAt((int) Math.floor(index / 6))).getChildAt(index % 6);
        }
    }

    /**
     * Base for one-answer panels: it keeps the chosen index and handles tap toggling, while
     * subclasses build the views and say how to find one by index.
     */
    public static abstract class SingleOptionPanel extends OptionPanel implements OptionItemGetter {
        /**
         * -1 means no option is chosen.
         */
        protected int selectedIndex = -1;

        public SingleOptionPanel(Context context) {
            super(context);
        }

        @Override
        public void showOptions(int type, String[] options, int[] selectedChoices) {
            // Only resets state; subclasses add their views after calling this.
            removeAllViews();
            selectedIndex = -1;
            if (selectedChoices != null && selectedChoices.length >= 1) {
                // Only the first entry is used, and any further entries are ignored.
                selectedIndex = selectedChoices[0];
            }
        }

        protected void bindClickListener(View optionItemView, int index) {
            if (!(optionItemView instanceof OptionSelectable)) {
                return;
            }
            optionItemView.setOnClickListener(v -> onOptionClicked(index, optionItemView, v));
        }

        private void onOptionClicked(int index, View optionItemView, View v) {
            // First pick: the tapped view is simply marked.
            if (-1 == selectedIndex) {
                selectedIndex = index;
                ((OptionSelectable) optionItemView).setOptionSelected(true);
            } else {
                ((OptionSelectable) getOptionView(selectedIndex)).setOptionSelected(false);
                // The previous choice is always cleared first. Tapping a different option then
                // selects it, while tapping the same one leaves nothing chosen. Example: with 1
                // chosen, tapping 3 clears 1 and sets 3; tapping 3 again sets selectedIndex to -1.
                if (selectedIndex != index) {
                    selectedIndex = index;
                    ((OptionSelectable) optionItemView).setOptionSelected(true);
                } else {
                    selectedIndex = -1;
                }
            }
            // The listener gets an empty array when nothing is chosen, or else a one-element
            // array.
            if (choiceListener != null) {
                if (-1 == selectedIndex) {
                    choiceListener.onChoiceChanged(new int[]{});
                } else {
                    choiceListener.onChoiceChanged(new int[]{selectedIndex});
                }
            }

        }
    }

    /**
     * Always shows exactly two rows, index 0 for true and 1 for false, and ignores the options
     * array.
     */
    public static class TrueFalseOptionPanel extends SingleOptionPanel {
        public TrueFalseOptionPanel(Context context) {
            super(context);
        }

        @Override
        public void showOptions(int type, String[] options, int[] selectedChoices) {
            // Base call sets selectedIndex, but the checked look below comes from selectedChoices
            // directly.
            super.showOptions(type, options, selectedChoices);
            for (int i = 0; i < 2; i++) {
                OptionItemView itemView = new OptionItemView(getContext());
                // 0 正确
                itemView.setOption(
                        getOptionType(type),
                        i == 0 ? "true" : "false",
                        i == 0 ? "正确" : "错误",
                        ChoiceUtils.containsId(selectedChoices, i)
                );
                addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    ViewUtils2.setTopMargin(itemView,
                            getResources().getDimensionPixelSize(StringRes2.dimen.single_option_normal_divider));
                }
                bindClickListener(itemView, i);
            }
        }

        @Override
        public void showAnswers(int type, String[] options, ChoiceAnswer userAnswer,
                                ChoiceAnswer correctAnswer) {
            removeAllViews();
            // Same two fixed rows, marked by getSolutionState using indices 0 and 1.
            for (int i = 0; i < 2; i++) {
                OptionItemView itemView = new OptionItemView(getContext());
                itemView.setSolution(
                        getOptionType(type),
                        i == 0 ? "true" : "false",
                        i == 0 ? "正确" : "错误",
                        getSolutionState(i, userAnswer, correctAnswer)
                );
                addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    ViewUtils2.setTopMargin(itemView,
                            getResources().getDimensionPixelSize(StringRes2.dimen.single_option_normal_divider));
                }
            }
        }

        @Override
        public View getOptionView(int index) {
            return getChildAt(index);
        }
    }

    /**
     * Lets SingleOptionPanel reach the view for a stored index, whatever row layout a subclass
     * uses.
     */
    public interface OptionItemGetter {
        View getOptionView(int index);
    }

    /**
     * Called after each tap, once the views and the stored selection already reflect it.
     */
    public interface OnChoiceChangedListener {
        /**
         * @param choices 所有选择了的选项的 index
         */
        void onChoiceChanged(int[] choices);
    }
}

/*
 * Shows a full-screen answer card over the solution pager, as a grid of chapter headers and
 * numbered question cells marked by result. The error-only flag comes from the arguments. The grid
 * is built once the ExerciseSolutions shared with the activity has its exercise, either at once or
 * when state 1 arrives. createAdapter walks the chapters over the flat question id list and mixes
 * Chapter objects with AnswerCardItem entries. Tapping a cell closes the card and asks the host
 * activity to move its pager to that question.
 */
package com.vallenix.android.gwy.question.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.fragment.BaseAnswerCardFragment;
import com.vallenix.android.question.common.view.OptionButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Callback;
import unnamed.ExerciseDataSource;
import unnamed.ExerciseSolutions;
import unnamed.FragmentTransitions;
import unnamed.QuestionTypes;
import unnamed.R;
import unnamed.SolutionHost;
import androidx.lifecycle.ViewModelProviders;

public class SolutionAnswerCardFragment extends BaseAnswerCardFragment {

    @BindView
    RecyclerView recyclerView;
    ExerciseDataSource solutionViewModel;

    /**
     * Error-only mode, read from the "type.error" argument or the saved state.
     */
    boolean errorOnly;

    public static SolutionAnswerCardFragment newInstance(boolean errorOnly) {
        SolutionAnswerCardFragment fragment = new SolutionAnswerCardFragment();
        Bundle args = new Bundle();
        args.putBoolean("type.error", errorOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.solution_answer_card_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // arguments 优先于保存的状态
        Bundle arguments = getArguments();
        if (arguments != null) {
            // newInstance always sets arguments, so the saved bundle is read only for a fragment
            // created without them.
            savedInstanceState = arguments;
        }
        if (savedInstanceState != null) {
            errorOnly = savedInstanceState.getBoolean("type.error");
        }

        // Scoped to the activity, so this is the same instance the activity and the pages use, and
        // the data is not loaded twice.
        solutionViewModel = ViewModelProviders.of(getActivity())
                .get(ExerciseSolutions.class);
        if (solutionViewModel.getExercise() != null) {
            setupAnswerCardGrid();
        } else {
            solutionViewModel.getStateSubject().observe(this, this::onDataLoaded);
        }
    }

    private void onDataLoaded(Integer state) {
        // Only state 1 builds the grid; other states leave it empty.
        if (1 == state) {
            setupAnswerCardGrid();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("type.error", errorOnly);
        super.onSaveInstanceState(outState);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseAnswerCardFragment.AnswerCardAdapter createAdapter(int selectedIndex) {
        // The card title falls back to an empty string when the exercise has no sheet.
        String sheetName = "";
        if (solutionViewModel.getExercise().sheet != null) {
            sheetName = solutionViewModel.getExercise().sheet.name;
        }

        // The ids run flat across all chapters in order. The running index walks through them
        // chapter by chapter, so the chapter counts must match this list.
        List<Long> ids = solutionViewModel.getQuestionIds();

        // 章节（Chapter）与题目（AnswerCardItem）混合排列
        List<Object> list = new ArrayList<>();
        // In error-only mode a chapter header is added only before its first wrong question, so
        // chapters with none are left out. For example, chapter A with 3 questions where the
        // second is wrong, and chapter B with 2 right answers, give [A, "2"].
        if (errorOnly) {
            int index = 0;
            for (Chapter chapter : solutionViewModel.getChapters()) {
                boolean chapterAdded = false;
                for (int i = 0; i < chapter.getQuestionCount(); i++, index++) {
                    long id = ids.get(index);
                    Solution solution = solutionViewModel.getSolution(id);
                    UserAnswer userAnswer = solutionViewModel.getUserAnswer(id);
                    Answer answer = userAnswer != null ? userAnswer.getAnswer() : null;
                    solutionViewModel.getExtra(id);
                    boolean answered = answer != null && answer.isAnswered();
                    boolean correct = answer != null && answer.isCorrect(solution.correctAnswer);
                    if (answered && !correct) {
                        if (!chapterAdded) {
                            list.add(chapter);
                            chapterAdded = true;
                        }
                        // Type 1 is a plain cell. A wrong multi-answer question becomes type 2
                        // with ratio 0.5, which the binder draws as a half result.
                        int optionType = 1;
                        float ratio = 0.0f;
                        if (QuestionTypes.isMultiAnswerType(solution.type) && answered && !correct) {
                            optionType = 2;
                            ratio = 0.5f;
                        }
                        // The text is the question's 1-based position in the full list, so in
                        // error-only mode the numbers can skip.
                        list.add(new AnswerCardItem(optionType, "" + (index + 1),
                                                    answered, correct, ratio));
                    }
                }
            }
        } else {
            int index = 0;
            for (Chapter chapter : solutionViewModel.getChapters()) {
                // In full mode a header is added only for a chapter with a non-empty name, but its
                // questions are always listed.
                if (!CollectionUtils.isEmpty(chapter.getName())) {
                    list.add(chapter);
                }
                for (int i = 0; i < chapter.getQuestionCount(); i++, index++) {
                    long id = ids.get(index);
                    Solution solution = solutionViewModel.getSolution(id);
                    UserAnswer userAnswer = solutionViewModel.getUserAnswer(id);
                    Answer answer = userAnswer != null ? userAnswer.getAnswer() : null;
                    solutionViewModel.getExtra(id);
                    boolean answered = answer != null && answer.isAnswered();
                    boolean correct = answer != null && answer.isCorrect(solution.correctAnswer);
                    int optionType = 1;
                    float ratio = 0.0f;
                    if (QuestionTypes.isMultiAnswerType(solution.type) && answered && !correct) {
                        optionType = 2;
                        ratio = 0.5f;
                    }
                    list.add(new AnswerCardItem(optionType, "" + (index + 1),
                                                answered, correct, ratio));
                }
            }
        }
        return new AnswerCardAdapter(list, sheetName, selectedIndex, this::onItemClick);
    }

    private void onItemClick(Object data) {
        // The card closes first and then the host jumps. data is the 0-based index from the
        // adapter callback.
        FragmentTransitions.exitWithAnimation(this, R.anim.pop_out_up_down);
        if (getActivity() instanceof SolutionHost) {
            ((SolutionHost) getActivity()).setSelectedIndex((int) data);
        }
    }

    /**
     * Binds the title, chapter and question cells and turns a cell tap into a 0-based callback
     * value.
     */
    static class AnswerCardAdapter extends BaseAnswerCardFragment.AnswerCardAdapter {

        public AnswerCardAdapter(List items, String title, int selectedIndex,
                Callback callback) {
            super(items, title, selectedIndex, callback);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // 3: 标题
            if (3 == type) {
                ((TitleViewHolder) holder).bind(title);
                return;
            }

            int index = position - 1;
            switch (type) {
                // 章节
                case 1:
                    ((ChapterViewHolder) holder).bind((Chapter) items.getItem(index).data);
                    break;
                // 题目
                case 2:
                    AnswerCardItem answerCardItem = (AnswerCardItem) items.getItem(index).data;
                    // The number from items is captured per cell, and onItemClick treats it as
                    // 1-based.
                    final int pos = items.getNumberAt(index);

                    OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
                    optionViewHolder.setClickListener(v -> onItemClick(pos, v));
                    String text = answerCardItem.text;
                    OptionButton.SingleOptionButton optionBtn = optionViewHolder.getOptionButton();
                    // An unanswered cell is neutral, type 2 shows a half result, type 3 shows
                    // ratio as a percentage, and any other type is marked correct or incorrect.
                    if (!answerCardItem.answered) {
                        optionBtn.showSolution(text, OptionButton.SolutionState.SOLUTION_STATE_UNSELECTED);
                    } else if (2 == answerCardItem.type) {
                        optionBtn.showResult(text, 0.5f);
                    } else if (3 == answerCardItem.type) {
                        optionBtn.showPercent(text, answerCardItem.ratio);
                    } else {
                        optionBtn.showSolution(text, answerCardItem.correct ? OptionButton.SolutionState.SOLUTION_STATE_CORRECT : OptionButton.SolutionState.SOLUTION_STATE_INCORRECT);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * @param index 由元素位置给到的 index(从１开始)
         */
        private void onItemClick(int index, View view) {
            // Turns the 1-based number into a 0-based pager index. For example, number 4 becomes 3
            // and is passed to setSelectedIndex.
            callback.accept(index - 1);
        }
    }

    /**
     * Display data for one question cell: type picks the drawing, text is its number, and ratio is
     * used by types 2 and 3.
     */
    static class AnswerCardItem {
        public int type;
        public String text;
        public boolean answered;
        public boolean correct;
        public float ratio;

        public AnswerCardItem(int type, String text, boolean answered, boolean correct,
                float ratio) {
            this.type = type;
            this.text = text;
            this.answered = answered;
            this.correct = correct;
            this.ratio = ratio;
        }
    }
}

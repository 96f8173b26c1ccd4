package com.vallenix.android.shenlun.trainingcamp.solution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.fragment.BaseAnswerCardFragment;
import com.vallenix.android.question.common.view.OptionButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources6;
import unnamed.CollectionUtils;
import unnamed.ExerciseDataLoader;
import unnamed.FragmentUtils;
import unnamed.OptionCallback;
import unnamed.QuestionTypes;
import unnamed.Result;
import unnamed.SolutionHost;
import unnamed.StatusBarUtils2;
import androidx.lifecycle.ViewModelProviders;

/**
 * Answer card overlay with one button per solution showing its result. It reads the
 * ExerciseDataLoader scoped to the activity, so it shares data already loaded by SolutionActivity.
 */
public class AnswerCardFragment extends BaseAnswerCardFragment {

    @BindView
    RecyclerView recyclerView;

    ExerciseDataLoader viewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources6.layout.solution_answer_card_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        StatusBarUtils2.applyStatusBar(getActivity().getWindow());

        // Scoped to the activity, not this fragment, so solutions loaded by the host are reused
        // rather than loaded again.
        viewModel = ViewModelProviders.of(getActivity()).get(ExerciseDataLoader.class);
        // If solutions are already present, build the grid now. Otherwise build it on the loader's
        // first success; a failed load leaves the grid empty.
        if (!CollectionUtils.isEmpty(viewModel.solutions)) {
            setupAnswerCardGrid();

        } else {
            viewModel.getState().observe(this, this::onStateChanged);
        }
    }

    private void onStateChanged(Result resultState) {
        if (resultState.isSuccess()) {
            setupAnswerCardGrid();
        }
    }

    @Override
    public void onDestroy() {
        // Restores the status bar changed in onActivityCreated, before the base class tears down.
        StatusBarUtils2.restoreStatusBar(getActivity().getWindow());
        super.onDestroy();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseAnswerCardFragment.AnswerCardAdapter createAdapter(int columnCount) {
        String title = "";
        if (viewModel.exercise.sheet != null) {
            title = viewModel.exercise.sheet.name;
        }
        List<AnswerCardItem> list = new ArrayList<>();
        for(Solution s : viewModel.solutions) {
            Answer answer = viewModel.getUserAnswer(s.id);
            QuestionAnalysis questionAnalysis = viewModel.getQuestionAnalysis(s.id);

            int statusType;
            float percentage;
            boolean correct;
            if (QuestionTypes.isWritingType(s.type) || 1042 == s.type) {
                statusType = 3;
                float p = 0;
                // A missing analysis or a zero preset score leaves p at 0 instead of dividing by
                // zero. Example: score 6 of preset 10 gives p = 0.6.
                if (questionAnalysis != null && questionAnalysis.dPresetScore > 0) {
                    p = (float) (questionAnalysis.score / questionAnalysis.dPresetScore);
                }
                if (p == 0) {
                    // not to set as "0%"
                    p = 0.001f;
                }
                percentage = p;
                correct = false;
            } else if (QuestionTypes.isMultiAnswerType(s.type)
                    && questionAnalysis != null && questionAnalysis.score > 0 && questionAnalysis.score < questionAnalysis.dPresetScore) {
                // Only a multi-answer score strictly between 0 and the preset score counts as
                // partial. Zero or full score falls through to the right/wrong branch.
                statusType = 2;
                percentage = 0.5f;
                correct = false;
            } else {
                statusType = 1;
                percentage = 0;
                correct = (answer != null) && answer.isCorrect(s.correctAnswer);
            }
            // answered is false when there is no user answer; the adapter then shows the button
            // unselected whatever the statusType.
            list.add(new AnswerCardItem(statusType, (answer != null) && answer.isAnswered(), correct, percentage));
        }
        return new SolutionAnswerCardAdapter(
                        list,
                        title,
                        columnCount,
                        this::onOptionSelected);
    }

    /**
     * position arrives as countInChapter - 1 from the adapter. The card closes first; only a
     * SolutionHost activity is also paged, any other host just closes the card.
     */
    private void onOptionSelected(Object position) {
        FragmentUtils.exitWithAnimation(this, AppResources6.anim.pop_out_up_down);
        if (getActivity() instanceof SolutionHost) {
            ((SolutionHost) getActivity()).setSelectedIndex((Integer) position);
        }
    }

    /**
     * score holds a fraction from 0 to 1 for percentage items, not a raw score.
     */
    static class AnswerCardItem {
        public int type;
        public boolean answered;
        public boolean correct;
        public float score;

        public AnswerCardItem(int type, boolean answered, boolean correct, float score) {
            this.type = type;
            this.answered = answered;
            this.correct = correct;
            this.score = score;
        }
    }

    static class SolutionAnswerCardAdapter extends BaseAnswerCardFragment.AnswerCardAdapter {

        public SolutionAnswerCardAdapter(List items, String title, int columnCount, OptionCallback callback) {
            super(items, title, columnCount, callback);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // View type 3 here is the title row, unrelated to AnswerCardItem.type 3.
            int type = getItemViewType(position);
            if (3 == type) {
                // title
                ((TitleViewHolder) holder).bind(title);
                return;
            }
            // Item rows follow the title row, so data index is the adapter position minus one.
            int index = position - 1;
            switch (type) {
                case 1:
                    ((ChapterViewHolder) holder).bind((Chapter) items.get(index).second);
                    break;

                case 2:
                    AnswerCardItem item = (AnswerCardItem) items.get(index).second;
                    // This number is both the button label and the base of the page index sent on
                    // click.
                    int countInChapter = items.getIndexInChapter(index);
                    OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
                    optionViewHolder.setClickListener(v -> this.onItemClick(countInChapter, v));
                    String content = "" + countInChapter;
                    OptionButton.SingleOptionButton optionButton = optionViewHolder.getOptionButton();
                    // Unanswered wins over every statusType.
                    if (!item.answered) {
                        optionButton.showSolution(content, OptionButton.SolutionState.SOLUTION_STATE_UNSELECTED);
                    } else if (2 == item.type) {
                        optionButton.showResult(content, 0.5f);
                    } else if (3 == item.type) {
                        optionButton.showPercent(content, item.score);
                    } else {
                        if (item.correct) {
                            optionButton.showSolution(content, OptionButton.SolutionState.SOLUTION_STATE_CORRECT);
                        } else {
                            optionButton.showSolution(content, OptionButton.SolutionState.SOLUTION_STATE_INCORRECT);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        private void onItemClick(int countInChapter, View view) {
            // The label number minus one becomes the pager position handed to the callback.
            callback.accept(countInChapter - 1);
        }
    }
}

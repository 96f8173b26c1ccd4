/*
 * Builds the page for one choice-type question, stacking an index header, the question text and an
 * option panel into a plain LinearLayout. The BaseQuestionFragment base supplies the question, any
 * saved answer, indexTitle and the shared viewModel, and passes them to renderContent. Toggling
 * the flag writes straight to the view model. Each change of choice is encoded and saved as a
 * ChoiceAnswer, and for single-answer and judge types the host activity then moves on to the next
 * question.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.view.OptionPanel;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.question.common.view.QuestionIndexNewView;

import unnamed.ChoiceUtils;
import unnamed.DensityUtils;
import unnamed.OptionRender;
import unnamed.QuestionHost;
import unnamed.QuestionTypes;
import unnamed.ViewUtils2;

public class ChoiceFragment extends BaseQuestionFragment {

    /**
     * Created in createContentView and handed back by getContentLayout, so it is null until the
     * base class has created the view.
     */
    LinearLayout contentLayout;

    /**
     * Arguments are packed by the base class's createArguments, so the id and title survive
     * fragment re-creation.
     */
    public static ChoiceFragment newInstance(long questionId, String indexTitle) {
        ChoiceFragment fragment = new ChoiceFragment();
        fragment.setArguments(createArguments(questionId, indexTitle));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // Uses a bare LinearLayout instead of an inflated layout; renderContent fills it in code.
        contentLayout = new LinearLayout(root.getContext());
        return contentLayout;
    }

    @Override
    protected LinearLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void renderContent(LinearLayout layout, Question question, Answer answer) {
        // The header shows the question's position out of the total and its flag state, and its
        // callback forwards flag toggles to setMarked.
        QuestionIndexNewView indexView = new QuestionIndexNewView(getContext());
        indexView.bindData(indexTitle,
                viewModel.getQuestionCount(),
                viewModel.indexOfQuestion(question.id),
                true,
                viewModel.isFlagged(question.id),
                QuestionIndexNewView.Mode.QUESTION,
                marked -> setMarked(question, marked)
        );
        ViewUtils2.addView(layout, indexView);

        // Both values are converted from dp to pixels, so spacing scales with screen density: 15dp
        // on the sides, 10dp above the description.
        int borderHorizPadding = DensityUtils.dp2px(15.0F);
        int bottomMargin = DensityUtils.dp2px(10.0F);
        QuestionDescPanel descPanel = new QuestionDescPanel(getContext());
        descPanel.setQuestion(question);
        ViewUtils2.addView(layout, descPanel);
        ViewUtils2.setMargins(descPanel, borderHorizPadding, bottomMargin, borderHorizPadding, 0);

        OptionPanel optionPanel = OptionPanel.create(getContext(), question.getType());
        // choices stays null when there is no saved answer or the saved answer is not a
        // ChoiceAnswer, so the panel opens with nothing selected.
        int[] choices = null;
        if (answer != null && answer instanceof ChoiceAnswer) {
            String choiceIds = ((ChoiceAnswer) answer).getChoice();
            choices = ChoiceUtils.parseIdString(choiceIds);
        }
        optionPanel.showOptions(question.type, OptionRender.extractOptions(question.accessories), choices);
        ViewUtils2.addView(layout, optionPanel);
        // The listener is attached only after showOptions has applied the saved selection.
        optionPanel.setChoiceChangedListener(newAnswers -> saveChoice(question, newAnswers));
        ViewUtils2.setMargins(optionPanel, borderHorizPadding, borderHorizPadding, borderHorizPadding, 0);
    }

    private void setMarked(Question question, boolean marked) {
        viewModel.setFlagged(question.id, marked);
    }

    /**
     * The selected option ids are turned into one id string for storage; ChoiceUtils.parseIdString
     * reverses this when the page is rebuilt.
     */
    private void saveChoice(Question question, int[] newAnswers) {
        ChoiceAnswer choiceAnswer = new ChoiceAnswer(ChoiceUtils.toIdString(newAnswers));
        viewModel.saveAnswer(question.id, choiceAnswer);
        // Single-answer and judge questions auto-advance to index + 1, while other types stay put.
        // When the host is QuestionActivity, setSelectedIndex ignores an index past the last page,
        // so answering the final question does not move.
        if (QuestionTypes.isSingleAnswerType(question.type)) {
            ((QuestionHost)getActivity()).setSelectedIndex(viewModel.indexOfQuestion(question.id) + 1);
        } else if (QuestionTypes.isJudgeType(question.type)) {
            ((QuestionHost)getActivity()).setSelectedIndex(viewModel.indexOfQuestion(question.id) + 1);
        }
    }
}

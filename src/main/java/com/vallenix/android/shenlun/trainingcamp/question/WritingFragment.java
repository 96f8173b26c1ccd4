/*
 * Shows one writing question in the training-camp question flow: an index header, the question
 * text and, below them, the user's saved answer as a card. The base class drives rendering through
 * renderQuestion, getContentLayout and renderContent. Answer changes arrive as live data from the
 * view model, keyed by questionId, and rebuild only answerContainer. answerContainer is created
 * inside renderContent, so answer updates that arrive before the question has rendered hit the
 * null check in renderAnswer and are dropped. The bottom input bar opens InputFragment over the
 * whole activity content for editing.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.question.common.render.SectionRender;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.question.common.view.QuestionIndexNewView;

import unnamed.AppResources6;
import unnamed.CardContainer;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.FragmentUtils;
import unnamed.TextItem;
import unnamed.ViewUtils2;

public class WritingFragment extends BaseQuestionFragment {

    /**
     * The arguments built here are read back by BaseQuestionFragment, which is where questionId
     * and the course come from.
     */
    public static WritingFragment newInstance(long questionId, String tiCourse) {
        WritingFragment fragment = new WritingFragment();
        fragment.setArguments(createArguments(questionId, tiCourse));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(container.getContext())
                .inflate(AppResources6.layout.shenlun_camp_writing_fragment, container, false);
    }

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();
        // The input bar stays hidden until a question has been rendered; renderQuestion shows it
        // again, so the user cannot open the editor before there is a question.
        inputBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is the lifecycle owner, so updates stop when it is destroyed. Each emission
        // rebuilds the answer card, which lets an answer saved in the editor show up without
        // rendering the question again.
        viewModel.getAnswerLiveData(questionId).observe(this, this::showAnswer);
    }

    private void showAnswer(Answer answer) {
        renderAnswer(answerContainer, answer);
    }

    @Override
    protected void renderQuestion(Question question) {
        super.renderQuestion(question);
        inputBar.setVisibility(View.VISIBLE);
        inputStatusView.setText("编辑答案");
        inputBar.setOnClickListener(this::onInputBarClick);
    }

    private void onInputBarClick(View v) {
        // The editor is added into android.R.id.content, so it covers the whole activity window
        // and not just this fragment's area.
        FragmentUtils.addFragment(getFragmentManager(),
                InputFragment.newInstance(questionId), android.R.id.content, 0, false);
    }


    @Override
    protected LinearLayout getContentLayout() {
        // The base class renders the question into the bound root LinearLayout.
        return rootView;
    }

    @Override
    protected void renderContent(LinearLayout contentLayout, Question question, Answer answer) {
        //create question index.
        QuestionIndexNewView questionIndexView = new QuestionIndexNewView(getContext());
        // The header shows this question's position out of the view model's question count and its
        // flag state. Toggling the flag writes back through setMarked.
        questionIndexView.bindData(indexTitle, viewModel.getQuestionCount(), viewModel.indexOfQuestion(question.id),
                true, viewModel.isFlagged(question.id), QuestionIndexNewView.Mode.QUESTION, marked -> setMarked(question, marked));
        ViewUtils2.addView(contentLayout, questionIndexView);

        // Converted to pixels: 15dp left and right and 10dp top. The bottom padding is 0.
        int contentHorizontalPadding = DensityUtils.dp(15.0F);
        int verticalPadding = DensityUtils.dp(10.0F);
        //create question desc
        QuestionDescPanel questionDescPanel = new QuestionDescPanel(getContext());
        questionDescPanel.setQuestion(question);
        ViewUtils2.addView(contentLayout, questionDescPanel);
        ViewUtils2.setPadding(questionDescPanel, contentHorizontalPadding, verticalPadding, contentHorizontalPadding, 0);

        //create answer Content
        answerContainer = new LinearLayout(contentLayout.getContext());
        ViewUtils2.addView(contentLayout, answerContainer);
        renderAnswer(answerContainer, answer);
    }


    private void setMarked(Question question, boolean marked) {
        viewModel.setFlagged(question.id, marked);
    }

    /**
     * Clears the container first so repeated calls never stack cards. A null answer, an answer
     * that is not a WritingAnswer, or one with empty content leaves the area blank.
     */
    private void renderAnswer(LinearLayout answerContainer, Answer answer) {
        if (answerContainer == null) {
            return;
        }
        answerContainer.removeAllViews();
        if (answer == null) {
            return;
        }
        if (!(answer instanceof WritingAnswer)) {
            return;
        }
        WritingAnswer writingAnswer = (WritingAnswer) answer;
        if (CollectionUtils.isEmpty(writingAnswer.getAnswer())) {
            return;
        }

        // The card is a single section titled "我的答案" ("My answer") whose body is the answer text.
        SectionRender render = new SectionRender(getContext(), "我的答案", new TextItem(getContext(), writingAnswer.getAnswer()));
        CardContainer cardContainer = new CardContainer(getContext(), render);
        View answerView = cardContainer.createView();
        // createView may return null, and the container then stays empty.
        if (answerView != null) {
            ViewUtils2.addView(answerContainer, answerView);
        }
    }

    @BindView
    View inputBar;
    @BindView
    TextView inputStatusView;
    @BindView
    LinearLayout rootView;
    /**
     * This field is not view-bound. It is null until renderContent runs.
     */
    LinearLayout answerContainer;
}

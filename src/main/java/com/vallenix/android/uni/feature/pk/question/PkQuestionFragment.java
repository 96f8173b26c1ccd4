/*
 * Shows one question of a PK quiz and submits the user's choice for scoring. onActivityCreated
 * reads the course, exercise and question ids from the arguments and looks the question up in the
 * loader that the host listener supplies. If the question is not loaded yet, it prefetches it and
 * waits for a "got.question" broadcast. Rendering fills the question panel and builds one shared
 * option panel from the question's accessories. Types 1 and 5 submit on every selection change,
 * and type 2 submits through the next button. Each submission posts one UserAnswer with its
 * elapsed seconds to PkScoreApi, then re-renders as answered and passes the score to the listener.
 */
package com.vallenix.android.uni.feature.pk.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.OptionAccessory;
import com.vallenix.android.business.question.data.accessory.RichOptionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.ui.question.OptionPanel;
import com.vallenix.android.uni.ui.question.QuestionPanel;

import unnamed.AnswerUtils;
import unnamed.ArrayUtils;
import unnamed.AliLogUploader;
import unnamed.BroadcastRegistry;
import unnamed.ChoiceUtils;
import unnamed.CourseManager;
import unnamed.JsonUtils;
import unnamed.LogUtils;
import unnamed.PkScoreApi;
import unnamed.QuestionAccessories;
import unnamed.QuestionLoader;
import unnamed.ToastUtils;

public class PkQuestionFragment extends FbFragment implements BroadcastRegistry.BroadcastListener {

    private static final String TAG = PkQuestionFragment.class.getName();

    @BindView
    QuestionPanel questionPanel;
    @BindView
    ViewGroup optionContainer;

    /**
     * Course key passed as the first argument of PkScoreApi on every submission.
     */
    private String tiCourse;

    private int exerciseId;
    private int questionId;
    /**
     * Starts as the argument value, but onActivityCreated replaces it with the loader's
     * indexOf(questionId) whenever the listener and ids are valid.
     */
    private int arrayIndex;
    /**
     * Wall-clock time in milliseconds when the question became usable. submitAnswer truncates the
     * elapsed time to whole seconds, so 12,900 ms is sent as 12.
     */
    private long startTime;

    /**
     * Becomes true only after a successful score response. showOptionPanel passes it and its
     * negation to setOptions, so the re-render switches the panel into its answered state.
     */
    private boolean answered = false;

    /**
     * Host contract: it supplies the shared question loader, shows a loading state and receives
     * each scored answer.
     */
    public interface PkQuestionListener {
        QuestionLoader getQuestionList();
        void showLoading();
        void onAnswerSubmitted(UserAnswer userAnswer, PkScoreInfo scoreInfo);
    }

    PkQuestionListener listener;
    private OptionPanel optionPanel;
    OptionPanel.SelectionListener optionListener;

    private ChoiceAnswer choiceAnswer;
    private Question question;

    @BindView
    View nextQuestionView;

    QuestionLoader questionManager;

    /**
     * The bundle keys here must match the keys read back in onActivityCreated.
     */
    public static PkQuestionFragment newInstance(String tiCourse, int exerciseId, int questionId, int arrayIndex) {
        PkQuestionFragment questionFragment = new PkQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tiCourse", tiCourse);
        bundle.putInt("exerciseId", exerciseId);
        bundle.putInt("questionId", questionId);
        bundle.putInt("arrayIndex", arrayIndex);
        questionFragment.setArguments(bundle);
        return questionFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            tiCourse = bundle.getString("tiCourse");
            exerciseId = bundle.getInt("exerciseId", 0);
            questionId = bundle.getInt("questionId", 0);
            arrayIndex = bundle.getInt("arrayIndex", 0);
        }

        // setListener must be called before this point. If the listener is missing or either id is
        // zero or negative, nothing is shown and only a warning is logged.
        if (listener != null && exerciseId > 0 && questionId > 0) {
            startTime = System.currentTimeMillis();
            questionManager = listener.getQuestionList();
            // Recomputes the position from the loader rather than trusting the passed index, and
            // onBroadcast reuses it later.
            arrayIndex = questionManager.indexOf(questionId);
            question = (Question) questionManager.getLoadedItem(arrayIndex);



            // A null item means the question is not fetched yet. prefetch is expected to end in a
            // "got.question" broadcast, which onBroadcast handles.
            if (question != null) {
                refreshQuestion();
            } else {
                listener.showLoading();
                questionManager.prefetch(arrayIndex);
            }
        } else {
            LogUtils.warn(TAG, "Illegal param");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pk_question_fragment, container, false);
    }

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();

        nextQuestionView.setOnClickListener(view -> onNextQuestionClick(view));
    }

    //下一题点击
    private void onNextQuestionClick(View view) {
        // Only type 2 questions submit through this button, which matches the visibility rule in
        // refreshQuestion.
        if (question.getType() == 2) {
            submitAnswer(optionPanel.getSelected(null));
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Registers for "got.question" so a question that was prefetched earlier can be rendered
        // once it arrives.
        return super.onCreateBroadcastConfig()
                .addListener("got.question", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if ("got.question".equals(intent.getAction())) {
            int questionId = intent.getIntExtra("questionId", 0);
            // Ignores broadcasts for other questions and any broadcast without a positive id.
            if (questionId > 0 && questionId == this.questionId) {
                question = (Question) questionManager.getLoadedItem(arrayIndex);
                if (question != null) {
                    // Resetting first restarts the timer, so time spent waiting for the fetch is
                    // not counted as answer time.
                    resetAnswer();
                    refreshQuestion();
                } else {
                    // Still not loaded, so it asks the loader again.
                    questionManager.prefetch(arrayIndex);
                }
            }
        }
    }

    private int getCourseId() {
        return CourseManager.getInstance().getCurrentCourseId();
    }

    public void setListener(PkQuestionListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the local choice and answered flag so a fresh render shows no selection.
     */
    private void resetAnswer() {
        choiceAnswer = null;
        answered = false;
        startTime = System.currentTimeMillis();
    }

    private void refreshQuestion() {
        // The next button is shown only for type 2, the one type that is not submitted on
        // selection.
        nextQuestionView.setVisibility(question.getType() == 2 ? View.VISIBLE : View.GONE);
        showQuestionPanel(exerciseId, question);
        showAccessories(question);
    }

    private void showQuestionPanel(int exerciseId, Question question) {
        // The delegate reports that switching is not allowed, which keeps the panel on this single
        // question.
        QuestionPanel.QuestionPanelDelegate questionPanelDelegate = new QuestionPanel.QuestionPanelDelegate() {
            @Override
            public boolean canSwitchQuestion() {
                return false;
            }
        };
        questionPanelDelegate.attach(questionPanel);

        questionPanel.bindQuestionWithIndex(
                getCourseId(), exerciseId, question, "", arrayIndex, 0,
                QuestionIndexView.Mode.QUESTION, false, false);
    }

    private void showAccessories(Question question) {
        Accessory[] accessories = QuestionAccessories.getAccessories(question);
        // With no accessories the user gets a toast and the question JSON is logged remotely. No
        // option panel is built.
        if (ArrayUtils.isEmpty(accessories)) {
            ToastUtils.show("选项为空");
            AliLogUploader.getInstance().log("pk", null,
                    "Warning: pk question empty accessories, question:" + JsonUtils.toJson(question));
            return;
        }

        int type = question.getType();
        // Option and rich-option accessories both feed the same showOptionPanel. Any other
        // accessory kind is shown in a toast and logged locally and remotely.
        for (Accessory accessory : accessories) {
            if (accessory instanceof OptionAccessory) {
                showOptions(question.getId(), (OptionAccessory) accessory, type);
            } else if (accessory instanceof RichOptionAccessory) {
                showRichOptions(question.getId(), (RichOptionAccessory) accessory, type);
            } else {
                ToastUtils.show("非法题型" + accessory.getType());
                LogUtils.error(TAG, "Illegal accessory:" + accessory.getClass().getName());
                AliLogUploader.getInstance().log("pk", null,
                        "Warning: pk question illegal accesory, accesory:" + JsonUtils.toJson(accessory));
            }
        }
    }

    private void showRichOptions(int questionId, RichOptionAccessory accessory, int type) {
        showOptionPanel(questionId, accessory.getOptions(), type);
    }

    private void showOptions(int questionId, OptionAccessory accessory, int type) {
        showOptionPanel(questionId, accessory.getOptions(), type);
    }

    private void showOptionPanel(int questionId, String[] options, int type) {
        // The panel is created once and then reused by later refreshes, so its kind stays tied to
        // the type seen on the first render.
        if (optionPanel == null) {
            optionPanel = OptionPanel.create(getActivity(), type);
            optionContainer.addView(optionPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A new selection listener is bound on each refresh. Only types 1 and 5 (isMultipleChoice)
        // submit as soon as the selection changes.
        optionListener = new OptionPanel.SelectionListener() {
            @Override
            public void onSelectionChanged(int[] choiceIds) {
                if (isMultipleChoice()) {
                    submitAnswer(choiceIds);
                }
            }
        };
        optionListener.bind(optionPanel);

        // Restores the user's earlier choice. It is an empty array before any submission.
        int[] ints = choiceAnswer == null ? new int[0] : ChoiceUtils.parseIdString(choiceAnswer.getChoice());
        Answer answer = question.getCorrectAnswer();
        // Correct ids are parsed only for choice-type answers. Otherwise null is passed.
        int[] correctAnswer = AnswerUtils.isChoiceType(answer.getType())
                ? ChoiceUtils.parseIdString(((ChoiceAnswer) answer).getChoice())
                : null;

        optionPanel.setOptions(getCourseId(), exerciseId, questionId, options, ints, answered, !answered, correctAnswer);
    }

    private void submitAnswer(int[] choiceIds) {
        // The loading dialog stays up until onFinish dismisses it.
        contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        if (listener != null) {
            listener.showLoading();
        }

        choiceAnswer = new ChoiceAnswer(choiceIds);
        int answerSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        final UserAnswer answer = new UserAnswer(question.getType(), question.getId(), arrayIndex);
        answer.setAnswer(new ChoiceAnswer(choiceIds));
        answer.setAnswer(choiceAnswer);
        answer.setTime(answerSeconds);
        // The API takes an array, and this fragment always sends exactly one answer.
        UserAnswer[] answers = new UserAnswer[1];
        answers[0] = answer;

        PkScoreApi pkScoreApi = new PkScoreApi(tiCourse, exerciseId, answers) {
            @Override
            public void onSuccess(PkScoreInfo pkScoreInfo) {
                onScoreReceived(pkScoreInfo);
            }

            protected void onScoreReceived(PkScoreInfo pkScoreInfo) {
                // The flag is set before refreshQuestion so the re-render shows the answered
                // state.
                answered = true;
                refreshQuestion();
                if (listener != null) {
                    listener.onAnswerSubmitted(answer, pkScoreInfo);
                }
            }

            @Override
            public void onFailed(ApiException apiException) {
                super.onFailed(apiException);
                // On failure the stored choice is set to an empty string and answered stays false.
                choiceAnswer.setChoice("");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
            }
        };
        pkScoreApi.call(getRequestHost());
    }

    private boolean isMultipleChoice() {
        // Types 5 and 1 submit on selection change. Type 2 uses the next button.
        return 5 == question.getType()
                || 1 == question.getType();
    }
}

/*
 * Shows one question together with its solution and lets the user answer it in place, reading all
 * per-question state from a host-supplied SolutionDataSource at the inherited arrayIndex.
 * loadQuestion drives a fixed sequence: the material view, the question panel, the option panel,
 * the solution view, and then formula preloading over the rich-text views collected along the way.
 * A selection in the option panel becomes pendingAnswer. Types 1 and 5 submit at once, while other
 * types broadcast "update.answer" and wait for the commit button. Submitting saves through the
 * data source, redraws the question and solution, and reveals the solution. setDataSource must be
 * called before any binding, since nearly every method dereferences dataSource.
 */
package com.vallenix.android.uni.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.LawAccessory;
import com.vallenix.android.business.question.data.accessory.OptionAccessory;
import com.vallenix.android.business.question.data.accessory.RichOptionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.question.NameDesc;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.fragment.base.BaseQuestionFragment;
import com.vallenix.android.uni.fragment.dialog.NameDescDialogFragment;
import com.vallenix.android.uni.fragment.loaddata.KeypointFragment;
import com.vallenix.android.uni.fragment.loaddata.LawFragment;
import com.vallenix.android.uni.fragment.loaddata.TagFragment;
import com.vallenix.android.uni.ui.UniUbbView;
import com.vallenix.android.uni.ui.question.MaterialWrapper;
import com.vallenix.android.uni.ui.question.OptionPanel;
import com.vallenix.android.uni.ui.question.QuestionPanel;
import com.vallenix.android.uni.ui.question.SolutionView;
import com.vallenix.android.uni.ui.question.UniQuestionScrollView;
import com.live.puzzle.R;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

import unnamed.ArrayUtils;
import unnamed.AnswerUtils;
import unnamed.ChoiceUtils;
import unnamed.BroadcastRegistry;
import unnamed.ArgsIntent;
import unnamed.StatusBarUtils;
import unnamed.UiHelper;
import unnamed.GsonHelper;
import unnamed.LoginErrorHandler;
import unnamed.SolutionIntent;
import unnamed.FormulaImagePreloader;
import unnamed.QuestionDataCache;
import unnamed.UniQuestionState;
import unnamed.QuestionAccessories;
import unnamed.ActivityLauncher2;
import unnamed.CollectionUtils2;
import unnamed.QuestionTypes;

public class UniSolutionFragment extends BaseQuestionFragment {
    @ViewId(R.id.scroll_view)
    private UniQuestionScrollView scrollView;
    @ViewId(R.id.question_container)
    private ViewGroup questionContainer;
    @ViewId(R.id.commit_answer_container)
    private ViewGroup commitAnswerContainer;
    @ViewId(R.id.commit_answer_button)
    private TextView commitAnswerBtn;
    @ViewId(R.id.view_solution_container)
    private ViewGroup viewSolutionContainer;
    @ViewId(R.id.view_solution_button)
    private TextView viewSolutionBtn;
    @ViewId(R.id.solution_view)
    private SolutionView solutionView;

    @ViewId(R.id.linear_container)
    private ViewGroup linearContainer;
    @ViewId(R.id.question_panel)
    private QuestionPanel questionPanel;

    /**
     * Built lazily by showOptions with the question type of its first call and reused afterwards;
     * dropped in onDestroyView so the next view gets a fresh panel.
     */
    private OptionPanel optionPanel;
    /**
     * Created lazily by getOrCreateMaterial; stays null for questions that have no material.
     */
    private MaterialWrapper materialWrapper;

    /**
     * Key shared with the data source and with other pages for material size and offsets, taken
     * from the hash of the trimmed material text, so "  abc " and "abc" produce the same id.
     */
    private int materialId = 0;
    /**
     * Read from the "paper.id" argument; stays 0 when there are no arguments or the key is absent.
     */
    private int paperId = 0;
    /**
     * Latest selection from the option panel; null until the user picks something, and it is what
     * the commit button submits.
     */
    private Answer pendingAnswer = null;

    private SolutionDataSource dataSource;

    /**
     * Captured once from the solution view so its formulas can be preloaded alongside the
     * question's.
     */
    private List<UniUbbView> solutionUbbViews;

    /**
     * A question that is not a QuestionWithSolution fails here with a ClassCastException.
     */
    @Override
    public void bindQuestion(int exerciseId, Question question) {
        loadQuestion(exerciseId, (QuestionWithSolution) question);
    }

    /**
     * Only re-applies the option display; the panel and solution view are not rebuilt.
     */
    @Override
    public void refreshAnswer(Question question) {
        bindSolution((QuestionWithSolution) question);
    }

    @Override
    public Question getQuestion() {
        return getCurrentQuestion();
    }

    /**
     * The paper id is read before super runs so it is already set for anything the superclass
     * triggers.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getArguments() != null) {
            paperId = getArguments().getInt("paper.id");
        }
        super.onActivityCreated(savedInstanceState);
        solutionViewListener.attach(solutionView);

        // Once scrolling stops, the selector is unpaused and the shared question state is reset.
        scrollView.setScrollChangedListener(new UniQuestionScrollView.ScrollStopListener() {
            @Override
            public void onScrollStopped() {
                UbbSelectorPair.getInstance(getActivity()).setPaused(false);
                UniQuestionState.getInstance().reset();
            }
        });
        questionPanel.setScrollView(scrollView);
        solutionView.setScrollView(scrollView);
        // The selector's scroll offset is set only when a material view already exists and is
        // visible.
        if (materialWrapper != null && materialWrapper.getVisibility() == View.VISIBLE) {
            UbbSelectorPair.getInstance(getActivity()).setScrollY(materialWrapper.getContentHeight());
        }
        linearContainer.setBackgroundResource(R.color.bg_answer);
        commitAnswerBtn.setTextColor(getResources().getColor(R.color.text_emph));
        viewSolutionBtn.setTextColor(getResources().getColor(R.color.text_emph));
        viewSolutionBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_arrow_btn_text_emph, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_uni_solution;
    }

    /**
     * Cancels outstanding formula requests and nulls the helper so obtainController builds a fresh
     * one next time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        materialWrapper = null;
        optionPanel = null;

        ubbViews = null;
        solutionUbbViews = null;

        if (questionHelper != null) {
            questionHelper.cancelRequests();
            questionHelper = null;
        }
    }

    /**
     * The order matters: material goes in first at the top, setupQuestion and bindSolution fill
     * ubbViews, setupSolution fills solutionUbbViews, and only then are both lists preloaded.
     */
    protected void loadQuestion(int exerciseId, QuestionWithSolution question) {
        if (question != null) {
            BuglyLog.d("UniQuestionFragment", String.format("exerciseId:%s, questionId:%s",
                    exerciseId, question.getId()));
        } else {
            BuglyLog.d("UniQuestionFragment", String.format("empty question, exerciseId:%s", exerciseId));
        }
        setupMaterial(exerciseId, question);
        setupQuestion(exerciseId, question);
        bindSolution(question);
        setupSolution(question);

        questionHelper = obtainController(getCourseId());
        questionHelper.preloadFormulas(ubbViews);
        questionHelper.preloadFormulas(solutionUbbViews);
    }

    /**
     * Correct choices are marked once the index is answered, and user choices stay visible in
     * read-only mode only while it is not yet submitted; for example, an answered and submitted
     * index shows correct choices with no user choices.
     */
    protected void bindSolution(QuestionWithSolution question) {
        boolean showOptionAccessoryExpanded = dataSource.isAnswered(arrayIndex);
        boolean showCorrectAnswer = !dataSource.isSubmitted(arrayIndex);
        showAccessories(question, showOptionAccessoryExpanded, showCorrectAnswer);
    }

    @Override
    public void onPageShow() {
        stopAudio(materialWrapper, questionPanel);
    }

    /**
     * Only the audio view currently registered with the shared player manager is paused; the
     * others are left as they are.
     */
    @Override
    public void onPageHide() {
        FbAudioView.AudioPlayerManager apm = FbAudioView.AudioPlayerManager.getInstance();
        FbAudioView av = apm.getCurrentView();
        if (av != null) {
            av.pause(false);
        }
    }

    /**
     * Reuses the existing preloader and changes its font size only when it differs; pending
     * requests are cancelled on every call, so a new load discards preloads left over from the
     * previous question.
     */
    private FormulaImagePreloader obtainController(int fontSize) {
        if (questionHelper == null) {
            questionHelper = new FormulaImagePreloader(fontSize);
        } else {
            if (questionHelper.getFontSize() != fontSize) {
                questionHelper.setFontSize(fontSize);
            }
        }
        questionHelper.cancelRequests();
        return questionHelper;
    }

    private void setupQuestion(int exerciseId, QuestionWithSolution question) {
        renderQuestion(exerciseId, question, true);
    }

    /**
     * saveUbbViews is false when redrawing after a submit, because the panel's rich-text view was
     * already collected at load.
     */
    private void renderQuestion(int exerciseId, QuestionWithSolution question, boolean saveUbbViews) {
        questionPanelListener.attach(questionPanel);
        questionPanel.bindQuestion(getCourseId(), exerciseId, question,
                dataSource.getTitle(),
                dataSource.getProgress(arrayIndex),
                dataSource.getArrayCount(),
                dataSource.getIndexMode(arrayIndex),
                dataSource.isCollected(arrayIndex));
        if (saveUbbViews) {
            addUbbView(questionPanel.getUbbView());
        }
    }

    /**
     * With no question or no material the wrapper is hidden and materialId keeps its previous
     * value.
     */
    private void setupMaterial(int exerciseId, QuestionWithSolution question) {
        if (question == null || question.getMaterial() == null) {
            UiHelper.hideView(materialWrapper);
        } else {
            UiHelper.showView(materialWrapper);
            materialId = question.getMaterial().getContent().trim().hashCode();

            MaterialWrapper material = getOrCreateMaterial();
            materialListener.attach(material);
            material.setQuestion(getCourseId(), exerciseId, question, dataSource.getIndexMode(arrayIndex), arrayIndex);
        }
    }

    /**
     * Index 0 places the material above every other child of linearContainer.
     */
    private MaterialWrapper getOrCreateMaterial() {
        if (materialWrapper == null) {
            materialWrapper = new MaterialWrapper(getActivity());
            linearContainer.addView(materialWrapper, 0);
        }
        return materialWrapper;
    }

    /**
     * 根据 question 的 accessories 分发各个 accessory 展示
     */
    protected void showAccessories(QuestionWithSolution question, boolean showOptionAccessoryExpanded, boolean showCorrectAnswer) {
        Accessory[] accs = QuestionAccessories.getAccessories(question);
        if (ArrayUtils.isEmpty(accs)) {
            return;
        }
        int questionType = question.getType();
        for (Accessory acc : accs) {
            if (acc instanceof OptionAccessory) {
                showOptionAccessory((OptionAccessory) acc, questionType, showOptionAccessoryExpanded, showCorrectAnswer);
            } else if (acc instanceof RichOptionAccessory) {
                showRichOptionAccessory((RichOptionAccessory) acc, questionType, showOptionAccessoryExpanded, showCorrectAnswer);
            }
        }
    }

    private void showOptionAccessory(OptionAccessory acc, int questionType, boolean showExpanded, boolean showCorrect) {
        showOptions(acc.getOptions(), questionType, showExpanded, showCorrect);
    }

    private void showRichOptionAccessory(RichOptionAccessory acc, int questionType, boolean showExpanded, boolean showCorrect) {
        showOptions(acc.getOptions(), questionType, showExpanded, showCorrect);
    }

    /**
     * In answer mode the options are interactive, show the user's choices and no correct choices,
     * and get the selection listener. Otherwise they are read-only, with correct choices only when
     * expanded and user choices only when showCorrect is set.
     */
    private void showOptions(String[] optionText, int questionType, boolean showExpanded, boolean showCorrect) {
        if (optionPanel == null) {
            optionPanel = OptionPanel.create(getActivity(), questionType);
            questionContainer.addView(optionPanel, getOptionLayoutParams());
        }

        int[] correctChoices = showExpanded ? getCorrectChoices() : null;
        if (dataSource.isAnswerMode(arrayIndex)) {
            int[] userChoices = getUserChoices();
            optionPanel.setOptions(getCourseId(), exerciseId, dataSource.getQuestionId(arrayIndex), optionText, userChoices, false, true, null);
            optionPanelListener.bind(optionPanel);
        } else {
            int[] userChoices = showCorrect ? getUserChoices() : null;
            optionPanel.setOptions(getCourseId(), exerciseId, dataSource.getQuestionId(arrayIndex), optionText, userChoices, true, false, correctChoices);
        }
        addUbbViews(optionPanel.getUbbViews());
    }

    /**
     * When the index is already submitted, the solution starts hidden behind a button; otherwise
     * it is shown at once.
     */
    private void setupSolution(QuestionWithSolution qs) {
        showSolutionArea(dataSource.isSubmitted(arrayIndex));

        // Submits whatever pendingAnswer holds at click time, which is null if no option was
        // picked.
        commitAnswerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(pendingAnswer);
            }
        });

        viewSolutionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSolutionArea(false);
                solutionView.setVisibility(View.VISIBLE);
                viewSolution();
            }
        });

        solutionViewListener.attach(solutionView);
        solutionView.bindSolution(getCourseId(), paperId, qs);
        // solutionUbbViews is taken only while it is still empty, so later rebinds do not replace
        // the list gathered at load.
        if (!CollectionUtils2.isEmpty(solutionView.getUbbViews())) {
            if (CollectionUtils2.isEmpty(solutionUbbViews)) {
                solutionUbbViews = solutionView.getUbbViews();
            }
        }
        solutionView.setNoteVisible(dataSource.isSolutionExpanded());
    }

    /**
     * There are four outcomes. Submitted in answer mode with type 1 or 5 hides both buttons, since
     * those types submit on selection. Submitted in answer mode with any other type shows the
     * commit button. Submitted outside answer mode shows the view-solution button. Not submitted
     * shows the solution with no buttons.
     */
    private void showSolutionArea(boolean submitted) {
        if (submitted) {
            solutionView.setVisibility(View.GONE);
            if (dataSource.isAnswerMode(arrayIndex)) {
                if (isChoiceQuestion(getCurrentQuestion())) {
                    commitAnswerContainer.setVisibility(View.GONE);
                } else {
                    commitAnswerContainer.setVisibility(View.VISIBLE);
                }
                viewSolutionContainer.setVisibility(View.GONE);
            } else {
                commitAnswerContainer.setVisibility(View.GONE);
                viewSolutionContainer.setVisibility(View.VISIBLE);
            }
        } else {
            commitAnswerContainer.setVisibility(View.GONE);
            viewSolutionContainer.setVisibility(View.GONE);
            solutionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Types 1 and 5 are the ones treated as submit-on-select.
     */
    private boolean isChoiceQuestion(Question question) {
        return (1 == question.getType() || 5 == question.getType());
    }

    /**
     * Records the reveal in the data source, then redraws the options with correct answers marked
     * and user choices shown.
     */
    private void viewSolution() {
        dataSource.setSolutionVisible(arrayIndex, true);
        QuestionWithSolution question = dataSource.getQuestion(arrayIndex);
        showAccessories(question, true, true);
    }

    /**
     * The user answer is attached to the question before isCorrect is read, and that result is
     * used both for saving and for choosing the solution message.
     */
    private void submitAnswer(Answer answer) {
        QuestionWithSolution qs = getCurrentQuestion();
        UserAnswer userAnswer = new UserAnswer(qs.getType(), qs.getId(), arrayIndex);
        userAnswer.setAnswer(answer);
        qs.setUserAnswer(userAnswer);
        dataSource.saveUserAnswer(arrayIndex, userAnswer, qs.isCorrect());

        renderQuestion(exerciseId, qs, false);

        // The message is non-empty only for a correct answer; otherwise an empty string is passed.
        String feedbackDuration = qs.isCorrect() ? "\u505a\u5bf9\u9898\u76ee\u5c06\u4ece\u9519\u9898\u672c\u79fb\u9664\u3002" : "";
        solutionView.bindSolution(getCourseId(), paperId, qs, feedbackDuration);

        showSolutionArea(false);
        viewSolution();
    }

    private LinearLayout.LayoutParams getOptionLayoutParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns null for non-choice answers; for choice answers the stored choice string is parsed
     * into an int array.
     */
    private int[] getCorrectChoices() {
        Answer answer = getCurrentQuestion().getCorrectAnswer();
        if (AnswerUtils.isChoiceType(answer.getType())) {
            return ChoiceUtils.parseIdString(((ChoiceAnswer) answer).getChoice());
        }
        return null;
    }

    /**
     * Has a side effect: if the question carries no user answer yet, one is built from
     * pendingAnswer and stored on the question. It returns null when there is no answer or the
     * answer is not a choice type.
     */
    private int[] getUserChoices() {
        QuestionWithSolution qs = getCurrentQuestion();
        UserAnswer userAnswer = null;
        if (qs.getUserAnswer() == null || qs.getUserAnswer().getAnswer() == null) {
            userAnswer = new UserAnswer(qs.getType(), qs.getId(), arrayIndex);
            userAnswer.setAnswer(pendingAnswer);
            qs.setUserAnswer(userAnswer);
        } else {
            userAnswer = qs.getUserAnswer();
        }

        if (QuestionTypes.hasAnswer(userAnswer) && AnswerUtils.isChoiceType(userAnswer.getAnswer().getType())) {
            ChoiceAnswer ca = (ChoiceAnswer) userAnswer.getAnswer();
            return ChoiceUtils.parseIdString(ca.getChoice());
        }
        return null;
    }

    /**
     * Prefers the hosting course activity's id; any other host falls back to the "course_id"
     * intent extra, which defaults to 0.
     */
    private int getCourseId() {
        if (getActivity() instanceof BaseCourseActivity) {
            return ((BaseCourseActivity) getActivity()).getCourseId();
        }
        return getActivity().getIntent().getIntExtra("course_id", 0);
    }

    public void setDataSource(SolutionDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * May return null when the data source has no question at this index; both outcomes are
     * logged.
     */
    protected QuestionWithSolution getCurrentQuestion() {
        QuestionWithSolution question = dataSource.getQuestion(arrayIndex);
        if (question != null) {
            BuglyLog.d("solution", String.format("exerciseId:%s, questionId:%s",
                    question.getExerciseId(), question.getId()));
        } else {
            BuglyLog.d("solution", String.format("empty question, exerciseId:%s, arrayIndex:%s",
                    exerciseId, arrayIndex));
        }
        return question;
    }

    @Override
    public void onQuestionMissing() {
        dataSource.onQuestionEntered(arrayIndex);
    }

    /**
     * Every selection replaces pendingAnswer. Types 1 and 5 are submitted immediately, while
     * others only broadcast "update.answer" with the index and wait for the commit button.
     */
    OptionPanel.SelectionListener optionPanelListener = new OptionPanel.SelectionListener() {
        @Override
        public void onSelectionChanged(int[] choices) {
            pendingAnswer = new ChoiceAnswer(choices);

            Question question = getCurrentQuestion();
            if (isChoiceQuestion(question)) {
                submitAnswer(pendingAnswer);
            } else {
                Intent i = new Intent("update.answer");
                i.putExtra("arrayIndex", arrayIndex);
                LoginErrorHandler.getInstance().sendBroadcast(i);
            }
        }
    };

    /**
     * Gives the material view its limits: the whole container height as the maximum, and the
     * question plus solution heights as content space. Offsets and sizes are stored in the data
     * source under materialId.
     */
    private MaterialWrapper.HeightController materialListener = new MaterialWrapper.HeightController() {
        @Override
        public int getMaxHeight() {
            return linearContainer.getMeasuredHeight();
        }

        @Override
        public int getContentSpace() {
            return questionContainer.getMeasuredHeight() + solutionView.getMeasuredHeight();
        }

        @Override
        public int[] getOffsets() {
            return dataSource.getMaterialPosition(materialId);
        }

        @Override
        public void onSettle(int expandedHeight, int restoredHeight, boolean shouldSendUpdate) {
            dataSource.updateMaterialSize(materialId, expandedHeight, restoredHeight);
            // The intent carries this page's index and materialId so other pages sharing the
            // material can restore it; see onBroadcast.
            if (shouldSendUpdate) {
                ArgsIntent i = new ArgsIntent("update.material.ui");
                i.getIntent().putExtra("arrayIndex", arrayIndex);
                i.getIntent().putExtra("material_id", materialId);
                contextDelegate.registerBroadcast(i);
            }
        }
    };

    private QuestionPanel.QuestionPanelDelegate questionPanelListener = new QuestionPanel.QuestionPanelDelegate() {
        @Override
        public void onNameDescClick(NameDesc nameDesc) {
            Bundle bundle = NameDescDialogFragment.newArguments(nameDesc);
            contextDelegate.showDialog(NameDescDialogFragment.class, bundle);
        }

        @Override
        public void onContentExpanded() {
            scrollView.scrollTo(0, 0);
        }

        // Returns the data source's isPanelLocked value unchanged.
        @Override
        public boolean canSwitchQuestion() {
            return dataSource.isPanelLocked();
        }
    };

    /**
     * Key point, tag and law clicks each push a fragment through contextDelegate and then reset
     * the title bar color.
     */
    private SolutionView.SolutionDelegate solutionViewListener = new SolutionView.SolutionDelegate() {
        @Override
        public void onKeypointClick(IdName keypoint) {
            Bundle bundle = new Bundle();
            bundle.putString("idName", keypoint.writeJson());
            contextDelegate.addFragment(KeypointFragment.class, KeypointFragment.createArguments(keypoint));
            StatusBarUtils.setTitleBarColor(getActivity());
        }

        @Override
        public void onFavoriteClick(IdName favorite) {
            Bundle bundle = new Bundle();
            bundle.putString("idName", GsonHelper.toJsonSafe(favorite));
            contextDelegate.addFragment(TagFragment.class, bundle);
            StatusBarUtils.setTitleBarColor(getActivity());
        }

        @Override
        public void onAccessoryClick(LawAccessory accessory) {
            contextDelegate.addFragment(LawFragment.class, LawFragment.createArguments(accessory));
            StatusBarUtils.setTitleBarColor(getActivity());
        }

        @Override
        public void onNoteClick() {
            int questionId = dataSource.getQuestionId(arrayIndex);
            Note note = QuestionDataCache.getInstance().getNote(getCourseId(), questionId);
            // A missing note, or one whose id is -1, opens the editor by question id; otherwise
            // the existing note is opened.
            if (note == null || note.getId() == -1) {
                ActivityLauncher2.openNoteEdit(getActivity(), getCourseId(), questionId, null);
            } else {
                ActivityLauncher2.openNoteEdit(getActivity(), getCourseId(), note, null);
            }
        }

        @Override
        public int getCourseId() {
            return UniSolutionFragment.this.getCourseId();
        }

        public int getArrayIndex() {
            return arrayIndex;
        }

        @Override
        public boolean canShowNote() {
            return dataSource.isNoteEnabled();
        }

        @Override
        public boolean isStatisticsEnabled() {
            return dataSource.isSolutionReady();
        }
    };

    /**
     * Adds these three actions on top of the parent's registrations; each is handled in
     * onBroadcast.
     */
    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("update.question.meta", this)
                .addListener("update.note", this)
                .addListener("got.solution", this);
    }

    /**
     * Example: when page 2 settles a material with id X, page 3 showing material X restores it,
     * while page 2 ignores its own broadcast because the index matches. Unknown actions go to the
     * parent.
     */
    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.material.ui")) {
            int indexId = intent.getIntExtra("arrayIndex", -1);
            int materialId = intent.getIntExtra("material_id", 0);
            if (arrayIndex != indexId && materialWrapper != null && this.materialId == materialId) {
                materialWrapper.restore();
            }
        } else if (intent.getAction().equals("update.question.meta")) {
            QuestionWithSolution qs = getCurrentQuestion();
            if (qs != null && QuestionTypes.isAnyKnownType(qs.getType())) {
                QuestionMeta qm = QuestionDataCache.getInstance().getQuestionMeta(getCourseId(), qs.getId());
                solutionView.updateAnswerStatistics(qs, qm);
            }
        } else if (intent.getAction().equals("update.note")) {
            Note note = QuestionDataCache.getInstance().getNote(getCourseId(), dataSource.getQuestionId(arrayIndex));
            solutionView.setNote(note);
        } else if (intent.getAction().equals("got.solution")) {
            SolutionIntent solutionIntent = new SolutionIntent(intent);
            int questionId = solutionIntent.getQuestionId();

            // A solution update is acted on only when notes are enabled and it concerns this
            // page's questionId.
            if (dataSource.isNoteEnabled() && questionId == this.questionId) {
                refreshQuestion();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    /**
     * Per-index state and persistence supplied by the host; each arrayIndex parameter is the page
     * position used throughout the fragment.
     */
    public abstract static class SolutionDataSource {
        public abstract String getTitle();

        public abstract int getProgress(int arrayIndex);

        public abstract int getArrayCount();

        public abstract QuestionIndexView.Mode getIndexMode(int arrayIndex);

        public abstract boolean isCollected(int arrayIndex);

        public abstract QuestionWithSolution getQuestion(int arrayIndex);

        public abstract boolean isAnswered(int arrayIndex);

        public abstract boolean isSubmitted(int arrayIndex);

        public abstract boolean isSolutionExpanded();

        public abstract boolean isSolutionReady();

        public abstract boolean isAnswerMode(int arrayIndex);

        public abstract boolean isNoteEnabled();

        public abstract int[] getMaterialPosition(int materialId);

        public abstract int getQuestionId(int arrayIndex);

        public abstract void onQuestionEntered(int arrayIndex);

        public abstract void saveUserAnswer(int arrayIndex, UserAnswer userAnswer, boolean correct);

        /**
         * The fragment always passes true as the second argument.
         */
        public abstract void setSolutionVisible(int arrayIndex, boolean anim);

        /**
         * 更新材料高度。
         */
        public abstract void updateMaterialSize(int materialId, int expandedHeight, int restoredHeight);

        /**
         * Used directly as the panel's canSwitchQuestion answer.
         */
        public abstract boolean isPanelLocked();
    }
}

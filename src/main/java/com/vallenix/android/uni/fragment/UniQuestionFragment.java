/*
 * Displays one question of an exercise inside a host and writes the user's answers back through
 * that host. newInstance stores the question id, array index and exercise id as arguments and lets
 * the QuestionHost attach itself; after that, every data lookup and answer save goes through the
 * host, keyed by arrayIndex. bindQuestion builds the page in order: material, question panel,
 * choice options, blank filling, and then a tip for unknown types. Along the way it collects UBB
 * views so formula images can be preloaded. A global layout listener infers the soft keyboard from
 * height changes and resizes the material area, and broadcasts drive highlighting, material
 * syncing, late-loaded questions and answer panel refreshes.
 */
package com.vallenix.android.uni.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.OptionAccessory;
import com.vallenix.android.business.question.data.accessory.RichOptionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.uni.fragment.base.BaseQuestionFragment;
import com.vallenix.android.uni.ui.question.BlankFillingPanel;
import com.vallenix.android.uni.ui.question.MaterialWrapper;
import com.vallenix.android.uni.ui.question.OptionPanel;
import com.vallenix.android.uni.ui.question.QuestionPanel;
import com.vallenix.android.uni.ui.question.UniQuestionScrollView;
import com.live.puzzle.R;
import com.tencent.bugly.crashreport.BuglyLog;

import unnamed.ArgsIntent;
import unnamed.ArrayUtils;
import unnamed.BroadcastRegistry;
import unnamed.ChoiceUtils;
import unnamed.CollectionUtils2;
import unnamed.CourseManager;
import unnamed.FormulaImagePreloader;
import unnamed.KeyboardUtils;
import unnamed.LayoutDimens;
import unnamed.QuestionAccessories;
import unnamed.QuestionIntent;
import unnamed.QuestionSheet;
import unnamed.QuestionTypes;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.UniQuestionState;

public class UniQuestionFragment extends BaseQuestionFragment<Question> {
    /**
     * host.attach calls setHost, so the host is set before the fragment is shown. The stored
     * questionId is later compared against got.question broadcasts.
     */
    public static UniQuestionFragment newInstance(int questionId, int arrayIndex,
                                                  int exerciseId, QuestionHost host) {
        UniQuestionFragment f = new UniQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("questionId", questionId);
        args.putInt("arrayIndex", arrayIndex);
        args.putInt("exerciseId", exerciseId);
        f.setArguments(args);
        host.attach(f);

        return f;
    }

    @ViewId(R.id.container)
    private ViewGroup container;

    @ViewId(R.id.question_panel)
    private QuestionPanel questionPanel;

    private MaterialWrapper materialWrapper;
    /**
     * Hash of the trimmed material text. Questions that share the same material get the same id,
     * which keys material sizes in the host and matches update.material.ui broadcasts between
     * fragments.
     */
    private int materialId = 0;

    @ViewId(R.id.scroll_view)
    private UniQuestionScrollView scrollView;

    @ViewId(R.id.linear_container)
    private ViewGroup linearContainer;

    @ViewId(R.id.question_container)
    private ViewGroup questionContainer;
    private TextView tipView;

    private OptionPanel optionPanel;

    private BlankFillingPanel blankFillingPanel;

    private QuestionHost host;
    /**
     * Last keyboard state seen by the layout listener; it lets updateMaterialLayout run only when
     * the state flips.
     */
    private boolean keyboardShown = false;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When scrolling stops, the selector pair is unpaused and the shared question state is
        // told the scroll changed.
        scrollView.setScrollChangedListener(new UniQuestionScrollView.ScrollStopListener() {
            @Override
            public void onScrollStopped() {
                UbbSelectorPair.getInstance(getActivity()).setPaused(false);
                UniQuestionState.getInstance().onScrollChanged();
            }
        });
        questionPanel.setScrollView(scrollView);

        // The material sits above the question at index 0 of linearContainer, so a visible
        // material's content height becomes the selector pair's starting scroll offset.
        if (materialWrapper != null && materialWrapper.getVisibility() == View.VISIBLE) {
            UbbSelectorPair.getInstance(getActivity()).setScrollY(materialWrapper.getContentHeight());
        }

        linearContainer.setBackgroundResource(R.color.bg_answer);

        if (tipView != null) {
            tipView.setTextColor(getResources().getColor(2131100575));
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before super tears the view down, so it cannot fire on a
        // detached container; the next view gets a fresh listener from afterContentViewCreated.
        if (keyboardLayoutListener != null) {
            container.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        super.onDestroyView();
        // These lazily created views belong to the destroyed hierarchy and are nulled so the next
        // binding rebuilds them inside the new containers.
        materialWrapper = null;
        optionPanel = null;
        blankFillingPanel = null;
        tipView = null;
        ubbViews = null;

        if (questionHelper != null) {
            questionHelper.cancelRequests();
            questionHelper = null;
        }
    }

    @Override
    public void bindQuestion(final int exerciseId, Question question) {
        if (question != null) {
            BuglyLog.d("UniQuestionFragment", String.format("exerciseId:%s, questionId:%s", exerciseId, question.getId()));
        } else {
            BuglyLog.d("UniQuestionFragment", String.format("empty question, exerciseId:%s", exerciseId));
        }
        // Options, the blank panel and the tip are appended to questionContainer in call order, so
        // this sequence decides their vertical order.
        bindMaterial(exerciseId, question);
        bindQuestionPanel(exerciseId, question);
        refreshAnswer(question);
        showBlankFilling(question);
        showTip(question);

        // The preloader runs last because it works over the ubbViews that the binding steps above
        // have just filled.
        questionHelper = obtainPageLoader(getPageSource());
        questionHelper.preloadFormulas(ubbViews);
    }

    @Override
    public void onPageShow() {
        stopAudio(materialWrapper, questionPanel);
    }

    @Override
    public void onPageHide() {
        pauseAudio(materialWrapper, questionPanel);
    }

    /**
     * Reuses the existing preloader and resets its font size when the page source differs. It
     * always cancels pending requests, so loads from an earlier binding do not overlap the new
     * one.
     */
    private FormulaImagePreloader obtainPageLoader(int pageSource) {
        if (questionHelper == null) {
            questionHelper = new FormulaImagePreloader(pageSource);
        } else if (questionHelper.getFontSize() != pageSource) {
            questionHelper.setFontSize(pageSource);
        }

        questionHelper.cancelRequests();
        return questionHelper;
    }

    /**
     * Answers every query from the host; an index is enabled only when the host reports that
     * answer as checked, and selecting an index sets a flag at that array index.
     */
    private QuestionPanel.QuestionPanelDelegate questionPanelCallback = new QuestionPanel.QuestionPanelDelegate() {
        @Override
        public boolean canSwitchQuestion() {
            return host.hasPrevious();
        }

        @Override
        public boolean isIndexVisible() {
            return host.hasNext();
        }

        @Override
        public boolean isIndexEnabled(int arrayIndex) {
            return host.isAnswerChecked(arrayIndex);
        }

        @Override
        public void onIndexSelected(int arrayIndex, boolean flag) {
            host.setQuestionFlag(arrayIndex, flag);
        }
    };

    private void bindQuestionPanel(final int exerciseId, final Question question) {
        // The sheet name and question count stay "" and 0 when the exercise or its sheet is
        // missing.
        QuestionSheet trunkPager = host.getExerciseData();
        String tag = "";
        int size = 0;
        Exercise ex = trunkPager.getExercise();
        if (ex != null && ex.getSheet() != null) {
            Sheet sheet = ex.getSheet();
            tag = sheet.getName();
            size = sheet.getQuestionCount();
        }

        // The panel shows the sheet's original position rather than the array index used for
        // storage.
        int index = trunkPager.getOriginalIndex(arrayIndex);
        questionPanelCallback.attach(questionPanel);
        questionPanel.bindQuestion(getPageSource(), exerciseId, question, tag, index, size,
                QuestionIndexView.Mode.QUESTION, host.isAnswered(arrayIndex));

        addUbbView(questionPanel.getUbbView());
    }

    private void bindMaterial(final int exerciseId, Question question) {
        // A question without material hides any wrapper left over from an earlier binding and adds
        // no material UBB view.
        if (question.getMaterial() == null) {
            UiHelper.hideView(materialWrapper);
            return;
        }
        UiHelper.showView(materialWrapper);
        materialId = question.getMaterial().getContent().trim().hashCode();
        // Created on first use and inserted at index 0 of linearContainer, so the material always
        // sits above the question.
        materialWrapper = ensureMaterialWrapper();
        materialCallback.attach(materialWrapper);
        materialWrapper.setQuestion(getPageSource(), exerciseId, question, QuestionIndexView.Mode.QUESTION, arrayIndex);
        addUbbView(this.materialWrapper.getUbbView());
    }

    private MaterialWrapper ensureMaterialWrapper() {
        if (materialWrapper == null) {
            materialWrapper = new MaterialWrapper(getActivity());
            linearContainer.addView(materialWrapper, 0);
        }
        return materialWrapper;
    }

    /**
     * All heights are read from measured views, so they are meaningful only after a layout pass.
     */
    private MaterialWrapper.HeightController materialCallback =
            new MaterialWrapper.HeightController() {
                @Override
                public int getMaxHeight() {
                    return linearContainer.getMeasuredHeight();
                }

                @Override
                public int getContentSpace() {
                    return questionContainer.getMeasuredHeight();
                }

                @Override
                public int[] getOffsets() {
                    return host.getMaterialPosition(materialId);
                }

                // Stores the settled height and scroll in the host under materialId. When a
                // restore is needed, it broadcasts this fragment's arrayIndex so other fragments
                // that share the material can restore themselves, while onBroadcast skips the
                // sender.
                @Override
                public void onSettle(int height, int scrollY, boolean needRestore) {
                    host.updateMaterialSize(materialId, height, scrollY);
                    if (needRestore) {
                        ArgsIntent i = new ArgsIntent("update.material.ui");
                        i.getIntent().putExtra("arrayIndex", arrayIndex);
                        i.getIntent().putExtra("material_id", materialId);
                        contextDelegate.registerBroadcast(i);
                    }
                }
            };

    @Override
    public void refreshAnswer(Question question) {
        // Both option accessory kinds feed the same lazily created OptionPanel, so a later
        // accessory rebinds the panel that an earlier one set up.
        Accessory[] accessories = QuestionAccessories.getAccessories(question);
        if (ArrayUtils.isEmpty(accessories)) {
            return;
        }
        int questionType = question.getType();
        for (Accessory accessory : accessories) {
            if (accessory instanceof OptionAccessory) {
                OptionAccessory oa = (OptionAccessory) accessory;
                showOptions(question.getId(), oa, questionType);
            } else if (accessory instanceof RichOptionAccessory) {
                RichOptionAccessory roa = (RichOptionAccessory) accessory;
                showRichOptions(question.getId(), roa, questionType);
            }
        }
    }

    private void showRichOptions(final int questionId,
                                 RichOptionAccessory ric, int questionType) {
        final String[] options = ric.getOptions();
        bindOptionPanel(questionId, options, questionType);
    }

    private void showOptions(final int questionId, OptionAccessory oc, int questionType) {
        final String[] options = oc.getOptions();
        bindOptionPanel(questionId, options, questionType);
    }

    /**
     * Each change replaces the saved answer with a ChoiceAnswer holding all current choices.
     */
    private OptionPanel.SelectionListener optionPanelCallback =
            new OptionPanel.SelectionListener() {
                @Override
                public void onSelectionChanged(int[] choices) {
                    host.saveAnswer(arrayIndex, new ChoiceAnswer(choices));
                }
            };

    private void bindOptionPanel(int questionId, String[] options, int questionType) {
        // The panel's kind is fixed by the question type of the first binding; later bindings
        // reuse it.
        if (optionPanel == null) {
            optionPanel = OptionPanel.create(getActivity(), questionType);
            questionContainer.addView(optionPanel, createOptionLayoutParams());
        }

        ChoiceAnswer selectedAnswer = (ChoiceAnswer) getUserAnswer();

        // Without a saved answer the choices array is empty, so nothing is preselected.
        int[] choices = selectedAnswer == null ? new int[0]
                : ChoiceUtils.parseIdString(selectedAnswer.getChoice());
        optionPanelCallback.bind(optionPanel);
        optionPanel.setOptions(getPageSource(), getExerciseId(), questionId, options, choices,
                false, host.isVisible(), null);

        addUbbViews(optionPanel.getUbbViews());
    }

    private void showTip(Question question) {
        String tip = "";
        // Tip text is set only for types QuestionTypes does not recognise; known types leave it
        // blank and no tip view is created.
        if (!QuestionTypes.isAnyKnownType(question.getType())) {
            tip = getResources().getString(2131755735);
        }

        if (!StringUtils2.isBlank(tip)) {
            // The tip view is appended to questionContainer once per view.
            if (tipView == null) {
                inflateQuestionLayout();
                View layout = LayoutInflater.from(getActivity()).inflate(2131493540, null);
                tipView = (TextView) layout.findViewById(R.id.question_tip);
                tipView.setTextColor(getResources().getColor(2131100575));
                questionContainer.addView(tipView);
            }
            tipView.setText(tip);
        }
    }

    private void showBlankFilling(Question question) {
        // Only special question types get a blank-filling panel.
        if (!QuestionTypes.isSpecialType(question.getType())) {
            return;
        }
        if (blankFillingPanel == null) {
            inflateQuestionLayout();
            blankFillingPanel = new BlankFillingPanel(getActivity());
            questionContainer.addView(blankFillingPanel, createOptionLayoutParams());
        }

        BlankFillingAnswer correctAnswer = (BlankFillingAnswer) question.getCorrectAnswer();
        BlankFillingAnswer answer = (BlankFillingAnswer) getUserAnswer();
        // Sized by the correct answer's blank count; saved blanks are copied up to the shorter
        // length. For example, 3 blanks with 2 saved leaves the third null, and 4 saved with 3
        // blanks drops the last one.
        String[] blanks = new String[correctAnswer.getBlankCount()];
        if (answer != null && answer.getBlanks() != null) {
            for (int i = 0; i < Math.min(blanks.length, answer.getBlanks().length); i++) {
                blanks[i] = answer.getBlanks()[i];
            }
        }
        blankFillingPanel.setAnswers(blanks);
    }

    /**
     * Hides the keyboard first if it is open. It saves only when the panel returns non-empty
     * blanks, so an empty result leaves the previously saved answer in place.
     */
    public void saveBlankAnswer() {
        if (blankFillingPanel != null) {
            if (keyboardShown) {
                KeyboardUtils.hideSoftInput(getActivity(), blankFillingPanel);
            }
            String[] blanks = blankFillingPanel.getBlanks();
            if (!CollectionUtils2.isEmpty(blanks)) {
                host.saveAnswer(arrayIndex, new BlankFillingAnswer(blanks));
            }
        }
    }

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A large gap between the root view and this container means the soft keyboard is open
                int heightDiff = container.getRootView().getHeight() - (container.getHeight() + LayoutDimens.barHeight);
                // The threshold is 200 pixels. For example, a root of 1920, a container of 1000
                // and a bar height of 100 give 820, so the keyboard counts as shown.
                boolean isKeyboardShow = (heightDiff > 200);

                if (keyboardShown != isKeyboardShow) {
                    keyboardShown = isKeyboardShow;
                    UniQuestionFragment.this.updateMaterialLayout();
                }
            }
        };
        container.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * With the keyboard closed, the material is restored. With it open and this fragment current,
     * the material is capped to the container height minus the blank panel's height, or adjusted
     * with 0 when there is no blank panel. Non-current fragments are left alone. Closing the
     * keyboard also clears the blank panel's focus.
     */
    private void updateMaterialLayout() {
        if (materialWrapper != null) {
            if (!keyboardShown) {
                materialWrapper.restore();
            } else if (host.getCurrentIndex() == arrayIndex) {
                if (blankFillingPanel != null) {
                    int maxMaterialHeight = container.getHeight() - blankFillingPanel.getBlankHeight();
                    materialWrapper.adjustHeight(maxMaterialHeight);
                } else {
                    materialWrapper.adjustHeight(0);
                }
            }
        }
        if (blankFillingPanel != null && !keyboardShown) {
            blankFillingPanel.clearFocus();
        }
    }


    private void inflateQuestionLayout() {
        LayoutInflater.from(getActivity()).inflate(2131493539, questionContainer);
    }


    private LinearLayout.LayoutParams createOptionLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The current course id serves as the page source passed to panels and the formula preloader.
     */
    private int getPageSource() {
        return CourseManager.getInstance().getCurrentCourseId();
    }

    /**
     * Falls back to the inherited exerciseId when the host has no exercise loaded.
     */
    private int getExerciseId() {
        Exercise ex = host.getExerciseData().getExercise();
        return ex != null ? ex.getId() : exerciseId;
    }

    /**
     * Returns null when QuestionTypes.hasAnswer rejects the stored entry, and callers treat null
     * as no answer yet.
     */
    private Answer getUserAnswer() {
        UserAnswer ua = host.getExerciseData().getUserAnswer(arrayIndex);
        return QuestionTypes.hasAnswer(ua) ? ua.getAnswer() : null;
    }

    public void setHost(QuestionHost host) {
        this.host = host;
    }

    @Override
    public Question getQuestion() {
        return host.getQuestion(arrayIndex);
    }

    @Override
    public void onQuestionMissing() {
        host.clearAnswer(arrayIndex);
    }

    /**
     * Adds four actions on top of the base registry; each is handled in onBroadcast, and anything
     * else goes to super.
     */
    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("got.question", this)
                .addListener("highlight.ubbview", this)
                .addListener("update.material.ui", this)
                .addListener("question.answer.enable", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("highlight.ubbview")) {
            if (getView() == null) {
                return;
            }
            questionPanel.getUbbView().highlight();
            if (getQuestion() != null && getQuestion().getMaterial() != null && materialWrapper != null) {
                materialWrapper.getUbbView().highlight();
            }

        } else if (intent.getAction().equals("update.material.ui")) {
            // The defaults are -1 and 0. A restore happens only in other fragments showing the
            // same material, never in the fragment that sent the broadcast.
            int arrayIndex = intent.getIntExtra("arrayIndex", -1);
            int materialId = intent.getIntExtra("material_id", 0);
            if (UniQuestionFragment.this.arrayIndex != arrayIndex &&
                    materialWrapper != null && this.materialId == materialId) {
                materialWrapper.restore();
            }

        } else if (intent.getAction().equals("got.question")) {
            QuestionIntent qi = new QuestionIntent(intent);
            int q = qi.getQuestionId();
            // Every fragment receives this broadcast, so only one still showing its loading view
            // and matching its own questionId argument refreshes.
            if (isLoadingViewShown()) {
                if (q == getArguments().getInt("questionId")) {
                    refreshQuestion();
                }
            }
        } else if (intent.getAction().equals("question.answer.enable")) {
            // Rebinds the option panels for the current question, then still lets the base class
            // handle the action.
            Question question = getQuestion();
            if (question != null) {
                refreshAnswer(question);
            }
            super.onBroadcast(intent);
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return 2131493376;
    }

    /**
     * Bridge to the owning container. Every index passed through it is an array index into the
     * host's exercise data, and attach is how a fragment receives it.
     */
    public static abstract class QuestionHost {
        public void attach(UniQuestionFragment f) {
            f.setHost(this);
        }

        public abstract Question getQuestion(int index);

        public abstract void saveAnswer(int index, Answer answer);

        public abstract void updateMaterialSize(int materialId, int contentHeight, int offsetY);

        public abstract int getCurrentIndex();

        public abstract boolean hasPrevious();

        public abstract boolean hasNext();

        public abstract boolean isVisible();

        public abstract int[] getMaterialPosition(int materialId);

        public abstract QuestionSheet getExerciseData();

        public abstract boolean isAnswerChecked(int index);

        public abstract void setQuestionFlag(int index, boolean flag);

        public abstract boolean isAnswered(int index);

        public abstract void clearAnswer(int index);
    }
}

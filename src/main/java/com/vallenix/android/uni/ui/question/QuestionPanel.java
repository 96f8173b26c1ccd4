/*
 * Vertical panel that shows one question's header, title and attachments. These are an optional
 * index header, translation and vocabulary views in translationContainer, the rendered title in
 * contentView, and an audio player added at the bottom when the question carries audio. init
 * inflates the layout and injects the @ViewId fields; bindQuestionWithIndex then refreshes every
 * part for a new question, removing what the previous question left behind. A
 * QuestionPanelDelegate answers the index and switching queries and receives selection, expand and
 * vocabulary click events. Binding calls it without a null check, so setDelegate or attach must
 * come first.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.AudioAccessory;
import com.vallenix.android.business.question.data.accessory.TranslationAccessory;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.question.common.view.QuestionIndexView.Mode;
import com.vallenix.android.ui.FlowLayout;
import com.vallenix.android.uni.data.question.NameDesc;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.ui.ExpandableUbbView;
import com.vallenix.android.uni.ui.UniUbbView;
import com.live.puzzle.R;

import unnamed.ArrayUtils;
import unnamed.DensityUtils;
import unnamed.QuestionAccessories;
import unnamed.QuestionTitleRenderer;
import unnamed.StringUtils2;
import unnamed.ViewHelper;

public class QuestionPanel extends FbLinearLayout {

    @ViewId(R.id.divider)
    private View titleDividerView;

    @ViewId(2131298465)
    QuestionIndexView indexView;
    /**
     * Not injected: it exists only while the bound question has an audio accessory and is null
     * otherwise.
     */
    FbAudioView audioView;

    @ViewId(2131299487)
    private UniUbbView contentView;

    @ViewId(2131296875)
    private ViewGroup translationContainer;

    /**
     * Id of the last bound question. The unsure-state callback reads it when it fires, so after a
     * rebind it reports the new id.
     */
    private int questionId;
    /**
     * Number of children at the front of translationContainer that the last bind added, so the
     * next bind removes exactly those.
     */
    private int translationViewCount;
    private QuestionPanelDelegate delegate;
    /**
     * Mode of the last bind; translation views are built only when it is not QUESTION.
     */
    private QuestionIndexView.Mode indexMode = Mode.QUESTION;
    /**
     * Shared by every expandable translation view; forwards expansion to the delegate with no null
     * check.
     */
    private ExpandableUbbView.ExpandListener expandListener = new ExpandableUbbView.ExpandListener() {
        @Override
        public void onExpand() {
            delegate.onContentExpanded();
        }
    };

    public QuestionPanel(Context context) {
        super(context);
    }

    public QuestionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuestionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Only views present now receive the scroll view. A later bind creates new ExpandableUbbView
     * instances that do not get it, so call this after binding.
     */
    public void setScrollView(ScrollView scrollView) {
        contentView.setScrollView(scrollView);
        for (int i = 0; i < translationContainer.getChildCount(); i++) {
            View childView = translationContainer.getChildAt(i);
            if (childView instanceof ExpandableUbbView) {
                ((ExpandableUbbView) childView).setScrollView(scrollView);
            }
        }
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);
        setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(2131493978, this);
        // Injection must follow the inflate, since the @ViewId fields point at views inside this
        // layout.
        Injector.inject(this, this);
    }

    /**
     * Same as bindQuestionWithIndex with the index header shown.
     */
    public void bindQuestion(int index, int indexId, Question question, String questionTypeName, int typeIndex, int totalSize,
                             QuestionIndexView.Mode mode, boolean solution) {
        bindQuestionWithIndex(index, indexId, question, questionTypeName, typeIndex, totalSize, mode, solution, true);
    }

    public void bindQuestionWithIndex(int index, int indexId, Question question, String questionTypeName, int typeIndex, int totalSize,
                             Mode mode, boolean solution, boolean showIndex) {
        // indexMode is set before addTranslationViews runs, because that method decides from it
        // whether to build anything.
        this.indexMode = mode;
        this.questionId = question.getId();
        // Header and divider are hidden together. When hidden, bindWithListener is skipped and the
        // index view keeps its earlier content.
        indexView.setVisibility(showIndex ? VISIBLE : GONE);
        titleDividerView.setVisibility(showIndex ? VISIBLE : GONE);
        if (showIndex) {
            indexView.bindWithListener(questionTypeName, totalSize, typeIndex, delegate.isIndexVisible(), delegate.isIndexEnabled(questionId), mode, new QuestionIndexView.UnsureChangeListener() {
                @Override
                public void onUnsureChanged(boolean checked) {
                    notifyIndexChecked(checked);
                }
            });
        }

        addTranslationViews(index, question);
        // Title rendering always asks the delegate whether switching is allowed, even when the
        // header is hidden.
        QuestionTitleRenderer.renderQuestionTitle(contentView, index, indexId, question, delegate.canSwitchQuestion(), solution);
        addAudioView(question);
    }

    private void notifyIndexChecked(boolean isChecked) {
        delegate.onIndexSelected(questionId, isChecked);
    }

    public void setDelegate(QuestionPanelDelegate delegate) {
        this.delegate = delegate;
    }

    public FbAudioView getAudioView() {
        return audioView;
    }

    /**
     * Defaults leave the index visible but disabled and every callback a no-op; only
     * canSwitchQuestion must be supplied.
     */
    public static abstract class QuestionPanelDelegate {
        public void attach(QuestionPanel questionPanel) {
            questionPanel.setDelegate(this);
        }

        public boolean isIndexEnabled(int questionId) {
            return false;
        }

        public boolean isIndexVisible() {
            return true;
        }

        public abstract boolean canSwitchQuestion();

        public void onIndexSelected(int questionId, boolean isIndexChecked) {
        }

        public void onContentExpanded() {
        }

        public void onNameDescClick(NameDesc nameDesc) {}

    }

    private void addTranslationViews(int index, Question question) {
        // Clears the previous bind's views first. Removing only the counted front children leaves
        // any children the layout itself placed in the container.
        if (translationViewCount > 0) {
            translationContainer.removeViews(0, translationViewCount);
            translationViewCount = 0;
            translationContainer.setVisibility(GONE);
        }
        if (!(question instanceof QuestionWithSolution)) {
            return;
        }

        int transalationViewNumber = 0;
        QuestionWithSolution questionWithSolution = (QuestionWithSolution) question;
        TranslationAccessory translationAccessory = null;
        Material material = questionWithSolution.getMaterial();
        if(material != null) {
            translationAccessory = QuestionAccessories.getTranslationAccessory(material.getAccessories());
        }

        // Vocabulary and translation appear only outside QUESTION mode, and only when the
        // question's material has a translation accessory.
        if (translationAccessory != null && indexMode != Mode.QUESTION) {
            NameDesc[] nameDescList = QuestionAccessories.getNameDescs(translationAccessory);
            if (!ArrayUtils.isEmpty(nameDescList)) {
                SolutionSectionNameDescFlowView nameDescFlowView = new SolutionSectionNameDescFlowView(getContext());
                nameDescFlowView.setDelegate(new FlowLayout.ItemClickDelegate<NameDesc>() {
                    @Override
                    public void onItemClick(NameDesc nameDesc) {
                        if (delegate != null) {
                            delegate.onNameDescClick(nameDesc);
                        }
                    }
                });
                nameDescFlowView.setLabelAndContent("核心词汇", nameDescList);
                // Inserted at the front, and the translation view goes right after it at
                // transalationViewNumber. The added views therefore stay one block at positions 0
                // to count-1 for the next removal.
                translationContainer.addView(nameDescFlowView, 0);
                transalationViewNumber += 1;
            }
            if (StringUtils2.isNotEmpty(translationAccessory.getTranslation())) {
                ExpandableUbbView expandableUbbView = new ExpandableUbbView(getContext());
                expandableUbbView.setContent(index, translationAccessory.getTranslation());
                translationContainer.addView(expandableUbbView, transalationViewNumber);
                transalationViewNumber += 1;
                expandListener.attach(expandableUbbView);
            }
        }

        // When nothing was added, the count stays 0 and the container keeps the visibility left by
        // the clearing step.
        if (transalationViewNumber > 0) {
            translationViewCount = transalationViewNumber;
            translationContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Uses the first accessory of the audio type. The cast assumes every accessory with that type
     * is an AudioAccessory.
     */
    private void addAudioView(Question question) {
        AudioAccessory audioAccessory = null;
        if (question.getAccessories() != null) {
            for (Accessory accessory : question.getAccessories()) {
                // 185 is the audio accessory type
                if (accessory.getType() == 185) {
                    audioAccessory = (AudioAccessory) accessory;
                    break;
                }
            }
        }
        // No audio: a player from an earlier bind is removed and the field nulled, so the next
        // audio question creates a fresh one.
        if (audioAccessory == null) {
            if (audioView != null) {
                removeView(audioView);
                audioView = null;
            }
        } else {
            // An existing player is reused and only its source changes. A new one is added at the
            // end of the panel, full width, with 10dp left and right margins.
            if (audioView == null) {
                audioView = new FbAudioView(getContext());
                addView(audioView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                int margin = DensityUtils.dp2px(10.0F);
                ViewHelper.setMargins(audioView, margin, 0, margin, 0);
            }
            audioView.setAudioInfo(new FbAudioView.AudioInfo(audioAccessory.url, audioAccessory.duration));
        }
    }

    public UniUbbView getUbbView() {
        return contentView;
    }
}

/*
 * Shows one keypoint row in a list: title, answer counts, capacity progress, badges and an
 * indicator icon. A tap on the row becomes a practise or review request. bindKeypoint sets every
 * view for the given keypoint and decides which of the two actions the row offers. Taps and the
 * answer-count choice go to a Delegate, so setDelegate must be called before binding a normal
 * keypoint or tapping the row. The level argument sets the title size and is also passed to the
 * indicator image as its level.
 */
package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.Keypoint;
import com.live.puzzle.R;

import unnamed.KeypointTextHelper;
import unnamed.Themable;

public class SubjectItemView extends FbLinearLayout implements Themable {
    @ViewId(R.id.text_title)
    private TextView textTitle;

    @ViewId(R.id.answer_count)
    private TextView answerCountText;

    @ViewId(R.id.divider)
    private View divider;

    @ViewId(R.id.giant_question_count_only)
    private TextView giantQuestionCountView;
    @ViewId(R.id.giant_only)
    private TextView giantsOnlyView;
    @ViewId(R.id.choice_only)
    private TextView choiceOnlyView;

    @ViewId(R.id.practise_sign_container)
    private ViewGroup practiceSignContainer;

    @ViewId(R.id.no_question_label)
    private TextView noQuestionLabelView;

    @ViewId(R.id.continue_procise)
    private TextView continuePractiseBtn;

    @ViewId(R.id.capacity_container)
    private View capacityContainer;

    @ViewId(R.id.progress)
    private HomeCapacityProgress progress;

    @ViewId(R.id.hash_divider)
    private View hashDivider;

    @ViewId(R.id.indicator)
    private ImageView indicator;

    private Keypoint keypoint;

    private Delegate delegate;

    public SubjectItemView(Context context) {
        super(context);
    }

    public SubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Vertical orientation and the row id are set here. The layout is inflated into this view
        // before injection fills the @ViewId fields.
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(R.layout.view_subject_item, this);
        Injector.inject(this, this);
        setId(R.id.subject_item_view);
    }

    /**
     * onKeypoint must be non-null, because its methods are called directly. A null parentKeypoint
     * is allowed and hides the divider.
     */
    public void bindKeypoint(Keypoint onKeypoint, Keypoint parentKeypoint, int level, boolean enterable,
                             boolean headerExpanded, boolean isLastChild, boolean continuable) {
        boolean parentIsAdditional = parentKeypoint != null && parentKeypoint.isAdditional();
        this.keypoint = onKeypoint;
        bindTitle(onKeypoint, level);
        giantsOnlyView.setText(KeypointTextHelper.getStringRes(this.getContext(), R.string.keypoint_giant_only));
        choiceOnlyView.setText(KeypointTextHelper.getStringRes(this.getContext(), R.string.keypoint_choice_only));
        boolean enablePractise;
        boolean enableReview;
        // Additional keypoints offer practise only and show the hash divider in place of the
        // progress bar.
        if (onKeypoint.isAdditional()) {// 附加知识点
            progress.setVisibility(View.GONE);
            hashDivider.setVisibility(View.VISIBLE);
            capacityContainer.setVisibility(View.GONE);
            giantsOnlyView.setVisibility(View.GONE);
            giantQuestionCountView.setVisibility(View.GONE);
            choiceOnlyView.setVisibility(View.GONE);

            enablePractise = true;
            enableReview = false;
        } else {
            hashDivider.setVisibility(View.GONE);
            // requestType 1 rows show a question count and offer review only. Choice-only rows
            // offer neither action and so end up disabled.
            if (onKeypoint.getRequestType() == 1) {//只做非大题
                progress.setVisibility(View.GONE);
                capacityContainer.setVisibility(View.GONE);
                giantsOnlyView.setVisibility(View.GONE);
                choiceOnlyView.setVisibility(onKeypoint.isChoiceOnly() ? View.VISIBLE : View.GONE);
                enableReview = !onKeypoint.isChoiceOnly();

                enablePractise = false;
                giantQuestionCountView.setVisibility(View.VISIBLE);
                giantQuestionCountView.setText(getContext().getString(R.string.question_count,onKeypoint.getCount()));
            } else {//普通知识点
                // Normal rows offer practise, or review when they are giant-only. Answer-count
                // visibility comes from the delegate, which must already be set.
                progress.setVisibility(onKeypoint.isGiantOnly() ? View.GONE : View.VISIBLE);
                capacityContainer.setVisibility(onKeypoint.isGiantOnly() ? View.GONE : View.VISIBLE);
                answerCountText.setVisibility(delegate.isAnswerCountShown() ? View.VISIBLE : View.GONE);
                giantsOnlyView.setVisibility(onKeypoint.isGiantOnly() ? View.VISIBLE : View.GONE);
                choiceOnlyView.setVisibility(View.GONE);

                enablePractise = !onKeypoint.isGiantOnly();
                enableReview = onKeypoint.isGiantOnly();
                giantQuestionCountView.setVisibility(View.GONE);
            }
        }

        // A count of 0 or below means no questions. This flag goes to the click callbacks and
        // switches the practise area to the no-question label.
        boolean noQuestion = onKeypoint.getCount() <= 0;

        setItemClickable(enablePractise, enableReview, noQuestion);
        setupPractiseButton(continuable, noQuestion);

        bindAnswerCount(onKeypoint);

        progress.updateProgress(onKeypoint.getCapacity());

        //没有子节点的展开列表，最后一项不显示divider
        divider.setVisibility(isLastChild || parentIsAdditional || parentKeypoint == null ? View.GONE :
                View.VISIBLE);
        // The indicator drawable is applied through the theme plugin, and setImageLevel then
        // passes the tree level to that drawable.
        getThemePlugin().applyImageResource(indicator, getIndicatorIcon(enterable, headerExpanded));
        indicator.setImageLevel(level);
    }

    /**
     * The row is enabled only when exactly one action applies. Practise-only taps call
     * onPractiseClick and review-only taps call onReviewClick. Both true or both false disable the
     * row.
     */
    private void setItemClickable(final boolean practise, final boolean review,final boolean noQuestion) {
        if(review && practise || (!review && !practise)) {
            setEnabled(false);
        } else {
            setEnabled(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (practise && !review) {
                        delegate.onPractiseClick(keypoint,noQuestion);
                    } else if (!practise && review) {
                        delegate.onReviewClick(keypoint,noQuestion);
                    }
                }
            });
        }
    }

    /**
     * Each call first shows the sign container and hides the label, so the outcome depends only on
     * the arguments. continuable wins over the no-question case. With neither, the container stays
     * visible but the continue button is hidden.
     */
    private void setupPractiseButton(boolean continuable, boolean didNotLoadPapers) {
        practiceSignContainer.setVisibility(View.VISIBLE);
        noQuestionLabelView.setVisibility(View.GONE);
        if (continuable) {
            continuePractiseBtn.setVisibility(View.VISIBLE);
            continuePractiseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onContinuePractise();
                }
            });
        } else if (didNotLoadPapers) {
            practiceSignContainer.setVisibility(View.GONE);
            noQuestionLabelView.setVisibility(View.VISIBLE);
        } else {
            continuePractiseBtn.setVisibility(View.GONE);
        }
    }

    private void bindTitle(final Keypoint onKeypoint, int level) {
        if (onKeypoint == null) {
            return;
        }

        String name = onKeypoint.getName();
        KeypointTextHelper.setTextWithPrefix(this.getContext(), textTitle, name, onKeypoint.isOptional());
        // Level 0 or below gives 16sp bold, level 1 gives 15sp, and level 2 and up give 14sp; only
        // the top level is bold.
        if (level > 1) {
            textTitle.setTextSize(14.0f);
            textTitle.setTypeface(Typeface.DEFAULT);
        } else if (level > 0) {
            textTitle.setTextSize(15.0f);
            textTitle.setTypeface(Typeface.DEFAULT);
        } else {
            textTitle.setTextSize(16.0f);
            textTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private void bindAnswerCount(final Keypoint onKeypoint) {
        if (onKeypoint == null) {
            return;
        }

        // A negative count clears the text. requestType 1 shows just the count (for example, 12),
        // and other rows show answered over total (for example, 3/12).
        int questionCount = onKeypoint.getCount();
        if (questionCount < 0) {
            answerCountText.setText("");
            return;
        }
        String text;
        if (onKeypoint.getRequestType() == 1) {
            text = String.format("%d", questionCount);
        } else {
            int answerCount = onKeypoint.getAnswerCount();
            text = String.format("%d/%d", answerCount, questionCount);
        }
        answerCountText.setText(text);
    }

    public View getIndicator() {
        return indicator;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private int getIndicatorIcon(boolean enterable, boolean headerExpanded) {
        // Rows that can't be entered always show the expanded icon. Other rows show the finished
        // or unfinished topic icon depending on headerExpanded.
        if (!enterable) {
            return R.drawable.indicator_keypoint_item_expanded;
        }
        return headerExpanded ? R.drawable.indicator_keypoint_topic_finished : R.drawable
                .indicator_keypoint_topic_unfinished;
    }

    /**
     * Callbacks supplied by the host: isAnswerCountShown is queried during binding, and the click
     * methods run when the row or the continue button is tapped.
     */
    public static abstract class Delegate {
        public abstract void onPractiseClick(Keypoint keypoint, boolean noQuestion);

        public abstract boolean isAnswerCountShown();

        public abstract boolean canPractise(Keypoint keypoint);

        public abstract void onReviewClick(Keypoint keypoint, boolean noQuestion);

        public abstract void onContinuePractise();
    }
}

/*
 * Renders a single numbered answer button whose background and text color show either answering
 * progress or a graded result. setAnswer chooses the style from the answer's class: SimpleAnswer
 * states map to answered, not answered or cannot answer, and GradedAnswer states are tested
 * through AnswerResultHelper. The marked flag picks the marked variant of each background, and
 * clicks on the inner text view are forwarded to the listener set on this view.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.AnswerListAdapter;
import unnamed.AnswerResultHelper;
import unnamed.AppResources3;
import unnamed.UiHelper;

public class AnswerItem extends FbRelativeLayout {
    private static final int minHeight = UiHelper.dpToPx(45);
    private AnswerState answer;
    private OnClickListener clickListener;
    private TextView answerText;

    public AnswerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnswerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.view_answer_item, this);
        setMinimumHeight(minHeight);

        answerText = findViewById(AppResources3.id.btn_answer);
        answerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set after init, so it is looked up at click time.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

    }

    public void bindAdapter(AnswerListAdapter adapter, int position) {
        setAnswer(adapter.getAnswer(position));
    }

    /**
     * Callers must pass a SimpleAnswer or GradedAnswer, since any other answer is cast to
     * GradedAnswer.
     */
    public void setAnswer(AnswerState answer) {
        this.answer = answer;
        // The index is zero-based, so index 0 shows as "1".
        String answerStr = String.valueOf(answer.getIndex() + 1);
        answerText.setText(answerStr);
        if (answer instanceof SimpleAnswer) {
            applyProgressStyle((SimpleAnswer)answer);
        } else {
            applyResultStyle((GradedAnswer)answer);
        }
    }

    private void applyProgressStyle(SimpleAnswer answer) {
        int backgroundId;
        int textColorId;
        // State 1 is answered and 0 is not answered; any other value falls to the cannot-answer
        // style.
        if (answer.getState() == 1) {
            backgroundId = answer.isMarked() ? AppResources3.drawable.answer_btn_answered_marked :
                    AppResources3.drawable.answer_btn_answered;
            textColorId = AppResources3.color.text_answer_answered;
        } else if (answer.getState() == 0) {
            backgroundId = answer.isMarked() ? AppResources3.drawable.answer_btn_not_answered_marked :
                    AppResources3.drawable.answer_btn_not_answered;
            textColorId = AppResources3.color.text_answer_not_answered;
        } else {
            backgroundId = answer.isMarked() ? AppResources3.drawable.answer_btn_cant_be_answered_marked :
                    AppResources3.drawable.answer_btn_cant_be_answered;
            textColorId = AppResources3.color.text_answer_cant_answer;
        }
        getThemePlugin().applyBackground(answerText, backgroundId)
                .applyTextColor(answerText, textColorId);
    }

    private void applyResultStyle(GradedAnswer answer) {
        int backgroundId;
        // Stays the answered color for right, wrong and partial results; only the first two
        // branches change it.
        int textColorId = AppResources3.color.text_answer_answered;
        // Order matters: not-answered and cannot-answer are tested before right and wrong, and
        // anything matching none of the four gets the half style.
        if (AnswerResultHelper.isNotAnswered(answer.getState())) {
            backgroundId = answer.isMarked() ? AppResources3.drawable.answer_btn_cant_be_answered_marked :
                    AppResources3.drawable.answer_btn_cant_be_answered;
            textColorId = AppResources3.color.text_answer_not_answered;
        } else if (AnswerResultHelper.isCantAnswer(answer.getState())) {
            backgroundId = answer.isMarked() ? AppResources3.drawable.answer_btn_cant_be_answered_marked :
                    AppResources3.drawable.answer_btn_cant_be_answered;
            textColorId = AppResources3.color.text_answer_cant_answer;
        } else if (AnswerResultHelper.isRight(answer.getState())) {
            backgroundId = answer.isMarked() ? AppResources3.drawable.answer_btn_right_marked : AppResources3.drawable.answer_btn_right;
        } else if (AnswerResultHelper.isWrong(answer.getState())) {
            backgroundId = answer.isMarked() ? AppResources3.drawable.answer_btn_wrong_marked : AppResources3.drawable.answer_btn_wrong;
        } else {
            backgroundId = answer.isMarked() ? AppResources3.drawable.answer_btn_half_marked : AppResources3.drawable.answer_btn_half;
        }
        getThemePlugin().applyBackground(answerText, backgroundId)
                .applyTextColor(answerText, textColorId);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public static class AnswerState {
        private int index;
        private boolean marked;

        public int getIndex() {
            return index;
        }

        public boolean isMarked() {
            return marked;
        }
    }

    public static class SimpleAnswer extends AnswerState {
        private int state;

        public int getState() {
            return state;
        }
    }

    public static class GradedAnswer extends AnswerState {
        private int state;

        public int getState() {
            return state;
        }
    }
}

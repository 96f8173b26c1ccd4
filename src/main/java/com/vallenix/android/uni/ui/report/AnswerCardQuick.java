/*
 * Shows a report's questions as a five-column answer card. setReport installs an adapter whose
 * item count comes from the ExerciseReport. Each item's state and each item click go to the
 * AnswerCardDelegate, so the delegate must be set before the card asks for items.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.ui.question.AnswerCard;
import com.vallenix.android.uni.ui.question.AnswerItem;

import unnamed.AnswerAdapter;

public class AnswerCardQuick extends FbLinearLayout {

    private AnswerCardDelegate delegate;

    /**
     * attach registers this delegate on the given view.
     */
    public abstract static class AnswerCardDelegate {
        public void attach(AnswerCardQuick answerCardQuick) {
            answerCardQuick.setDelegate(this);
        }

        public abstract void onAnswerClick(int index);

        public abstract AnswerItem.ItemState getAnswerItem(int index);
    }

    public AnswerCardQuick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnswerCardQuick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerCardQuick(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.exercise_view_answer_card_quick, this);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A null report leaves whatever adapter was installed before.
     */
    public void setReport(ExerciseReport report) {
        if (report != null) {
            getAnswerCard().setAdapter(new AnswerCardQuickAdapter(report));
        }
    }

    /**
     * Only the item count is read from the report. Item data and clicks go to the outer view's
     * delegate at call time, so a delegate replaced later takes effect without a new adapter.
     */
    class AnswerCardQuickAdapter extends AnswerAdapter {
        private ExerciseReport report;

        public AnswerCardQuickAdapter(ExerciseReport report) {
            super(AnswerCardQuick.this.getContext());
            this.report = report;
        }

        @Override
        public int getCount() {
            return report.getQuestionCount();
        }

        @Override
        public void onItemSolutionClick(int i) {
            delegate.onAnswerClick(i);
        }

        @Override
        public AnswerItem.ItemState getItemData(int position) {
            return delegate.getAnswerItem(position);
        }

        @Override
        public int getColumnCount() {
            return 5;
        }
    }

    /**
     * Looks the card up by id on every call rather than caching it.
     */
    private AnswerCard getAnswerCard() {
        return (AnswerCard) findViewById(R.id.answer_card);
    }

    public void setDelegate(AnswerCardDelegate delegate) {
        this.delegate = delegate;
    }
}

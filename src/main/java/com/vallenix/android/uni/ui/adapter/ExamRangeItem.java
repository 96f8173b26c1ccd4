/*
 * Lays out two equal-width columns of checkable range labels in one horizontal row and keeps their
 * checked state in step with a RangeCheckListener. init builds the two empty columns, bindRanges
 * fills them from a RangeData and reads each label's starting state from the delegate, and one
 * shared click handler flips a label and reports the new state back. setDelegate must be called
 * before bindRanges and before any click, since both read the delegate without a null check.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.profile.QuestionRange;
import com.live.puzzle.R;

public class ExamRangeItem extends FbLinearLayout {
    /**
     * Callback through which the row reads and writes check state by range id; the row keeps no
     * state of its own beyond its views.
     */
    public interface RangeCheckListener {
        void onRangeChecked(int rangeId, boolean checked);

        boolean isRangeChecked(int rangeId);
    }

    public static class RangeData {
        private QuestionRange[] ranges;

        public RangeData(QuestionRange[] ranges) {
            this.ranges = ranges;
        }
    }

    private RangeCheckListener delegate;
    /**
     * Shared by every label: it toggles the clicked CheckedTextView, then reports the range id
     * from the view's tag with the state after the toggle, so an unchecked label that is clicked
     * reports true.
     */
    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CheckedTextView checkedTextView = (CheckedTextView) v;
            checkedTextView.toggle();
            QuestionRange data = (QuestionRange) v.getTag();
            delegate.onRangeChecked(data.getId(), checkedTextView.isChecked());
        }
    };

    public ExamRangeItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.HORIZONTAL);

        // Each column is a plain LinearLayout wrapping the inflated single-item layout, with width
        // 0 and weight 1 so the two split the row evenly.
        int columnNum = 2;
        for (int i = 0; i < columnNum; i++) {
            LinearLayout itemView = new LinearLayout(context);
            inflater.inflate(R.layout.item_exam_range_single, itemView, true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            addView(itemView, params);
        }
    }

    public void bindRanges(RangeData data) {
        // Child i of the row shows range i, and the first child of each column is cast to
        // CheckedTextView, so the single-item layout must put one there.
        for (int i = 0; i < data.ranges.length; i++) {
            QuestionRange range = data.ranges[i];
            ViewGroup root = (ViewGroup) getChildAt(i);
            CheckedTextView rangeTextView = (CheckedTextView) root.getChildAt(0);
            rangeTextView.setText(range.getName());
            rangeTextView.setChecked(delegate.isRangeChecked(range.getId()));
            rangeTextView.setTag(range);
            rangeTextView.setVisibility(View.VISIBLE);
            root.setVisibility(View.VISIBLE);
            rangeTextView.setOnClickListener(itemClickListener);
        }

        // Columns with no range become INVISIBLE rather than GONE, so a lone range keeps half the
        // width; e.g. one range hides only column 1.
        for (int i = data.ranges.length; i < 2; i++) {
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    public void setDelegate(RangeCheckListener delegate) {
        this.delegate = delegate;
    }

}

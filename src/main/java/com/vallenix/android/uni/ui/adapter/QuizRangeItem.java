/*
 * Container for a quiz range entry: it inflates a layout holding a range container and a quiz text
 * view, pads itself horizontally and keeps an abstract click callback. RangeStatus carries a
 * disabled flag, and each RangeChoice carries its own checked flag plus a link to its status. The
 * click handler reads the choice from a clicked CheckedTextView's tag, toggles it only when the
 * status is not disabled, and passes the choice to the delegate in both cases.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.live.puzzle.R;

import unnamed.LayoutDimens;
import unnamed.UiHelper;

public class QuizRangeItem extends FbLinearLayout {
    private static final int itemPadding = UiHelper.dpToPx(10);
    private static final int padding = LayoutDimens.marginNormal;

    /**
     * An abstract class rather than an interface; callers subclass it and implement
     * onRangeClicked.
     */
    public static abstract class RangeClickListener {
        public abstract void onRangeClicked(RangeStatus.RangeChoice choice);
    }

    public static class RangeStatus {
        private boolean disabled;

        public boolean isDisabled() {
            return disabled;
        }

        /**
         * checked mirrors the view's state after a click, and the linked status decides whether a
         * click may toggle it at all.
         */
        public static class RangeChoice {
            private boolean checked;

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public RangeStatus getStatus() {
                return status;
            }

            private RangeStatus status;
        }
    }

    private RangeClickListener delegate;

    @ViewId(R.id.range_container)
    private ViewGroup rangeContainer;
    @ViewId(R.id.quiz_view)
    private TextView quizView;

    public QuizRangeItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.item_practice_quiz_range, this);
        // Only left and right padding, both the normal layout margin; top and bottom stay zero.
        setPadding(padding, 0, padding, 0);
        Injector.inject(this, this);
    }

    public void setDelegate(RangeClickListener delegate) {
        this.delegate = delegate;
    }

    /**
     * A disabled choice is not toggled yet is still reported, so the delegate hears about clicks
     * on disabled entries with checked unchanged. The tag must be a RangeChoice whose status is
     * set, because getStatus().isDisabled() is read without a null check.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckedTextView checkedTextView = (CheckedTextView) v;
            RangeStatus.RangeChoice choice = (RangeStatus.RangeChoice) checkedTextView.getTag();
            if (!choice.getStatus().isDisabled()) {
                checkedTextView.toggle();
                choice.setChecked(checkedTextView.isChecked());
            }
            delegate.onRangeClicked(choice);
        }
    };
}

package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A row of Checkable children of which at most one is checked. Tapping a child checks it, unchecks
 * the others and tells the listener; setChecked(int) checks by position without telling it.
 */
public class SingleCheckLinearLayout extends LinearLayout {

    public interface OnCheckStateChangeListener {
        void onCheckStateChanged(View view);
    }

    private OnCheckStateChangeListener onCheckStateChangeListener;

    private final OnClickListener childClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean wasChecked = v instanceof Checkable && ((Checkable) v).isChecked();
            check(v);
            if (!wasChecked && onCheckStateChangeListener != null) {
                onCheckStateChangeListener.onCheckStateChanged(v);
            }
        }
    };

    public SingleCheckLinearLayout(Context context) {
        super(context);
    }

    public SingleCheckLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleCheckLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        this.onCheckStateChangeListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(childClickListener);
    }

    /** Checks the child at position; an out-of-range position unchecks all. */
    public void setChecked(int position) {
        check(position >= 0 && position < getChildCount() ? getChildAt(position) : null);
    }

    private void check(View target) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(child == target);
            }
        }
    }
}

/*
 * Keeps the platform's single-choice check state and adds a callback that fires only when the
 * checked row actually changes. Both the setItemChecked overload and taps through performItemClick
 * read the checked position before and after the change and compare the two.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list where one row at a time is checked. The choice listener hears of each new choice, made by
 * a tap or by setItemChecked(position, true, animate), which also brings the row into view.
 */
public class SingleChoiceListView extends ListView {

    public interface OnChoiceChangedListener {
        void onChoiceChanged(int position);
    }

    private OnChoiceChangedListener onChoiceChangedListener;

    public SingleChoiceListView(Context context) {
        super(context);
        init();
    }

    public SingleChoiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleChoiceListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor calls this, so the list is single-choice however it is created;
        // without it getCheckedItemPosition would stay invalid.
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setOnChoiceChangedListener(OnChoiceChangedListener listener) {
        this.onChoiceChangedListener = listener;
    }

    public void setItemChecked(int position, boolean value, boolean animate) {
        // Read before the change so that re-checking the current row can be told apart: checking
        // row 3 while row 3 is checked scrolls but does not notify.
        int before = getCheckedItemPosition();
        setItemChecked(position, value);
        // Unchecking neither scrolls nor notifies.
        if (!value) {
            return;
        }
        if (animate) {
            smoothScrollToPosition(position);
        } else {
            setSelection(position);
        }
        if (position != before) {
            notifyChoiceChanged(position);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        int before = getCheckedItemPosition();
        // The base class updates the check state during the click, so the position is read again
        // afterwards.
        boolean handled = super.performItemClick(view, position, id);
        int after = getCheckedItemPosition();
        // No callback when nothing ends up checked or when the tapped row was already the checked
        // one.
        if (after != INVALID_POSITION && after != before) {
            notifyChoiceChanged(after);
        }
        return handled;
    }

    private void notifyChoiceChanged(int position) {
        // Without a listener the change still happens; it just goes unreported.
        if (onChoiceChangedListener != null) {
            onChoiceChangedListener.onChoiceChanged(position);
        }
    }
}

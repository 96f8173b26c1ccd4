/*
 * Rebuilds a vertical grid of answer views each time setAdapter is called: one horizontal row
 * layout per row, filled in adapter order with views from AnswerAdapter.getView. The adapter
 * supplies the item and column counts. Item width comes from AnswerItem.ITEM_WIDTH and the
 * available width from a screen width read once.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.live.puzzle.R;

import unnamed.AnswerAdapter;
import unnamed.UiHelper;
import unnamed.UserSessionManager;

/**
 * Lays answer items out in rows of columnCount, spreading the leftover width into equal gaps between
 * columns.
 */
public class AnswerCard extends FbLinearLayout {
    private static final int paddingStart = UiHelper.dpToPx(20);
    private static final int paddingEnd = UiHelper.dpToPx(10);
    private static final int paddingVertical = UiHelper.dpToPx(8);
    /**
     * Read once when the class loads, so a later change to the stored screen width does not reach
     * the margin calculation.
     */
    private static final int screenWidth = UserSessionManager.getInstance3().getPreferenceStore().getScreenWidth();
    private AnswerAdapter adapter;
    public AnswerCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnswerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerCard(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setAdapter(AnswerAdapter adapter) {
        this.adapter = adapter;
        // Reset the view.
        removeAllViews();
        // Get column count.
        int columnCount = adapter.getColumnCount();
        // Ceiling division: 10 items with columnCount = 4 give 3 rows. columnCount must be positive.
        int rowCount = (adapter.getCount() + columnCount - 1) / columnCount;
        int count = adapter.getCount();
        int width = AnswerItem.ITEM_WIDTH;
        // Leftover width is split across columnCount - 1 gaps. With width 1080, padding 60 + 30 and
        // four 132px items, each gap is (1080 - 90 - 528) / 3 = 154. A columnCount of 1 divides by
        // zero.
        int margin = (screenWidth - paddingStart - paddingEnd - width * columnCount) / (columnCount - 1);
        int index = 0;
        for (int row = 0; row < rowCount; row++) {
            LinearLayout rowView = new LinearLayout(getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setPadding(paddingStart, paddingVertical, paddingEnd, paddingVertical);
            rowView.setBackgroundResource(R.color.page_bg);
            for (int col = 0; col < columnCount && index < count; col++) {
                // No old view is offered for reuse; every earlier row was removed at the top of
                // setAdapter.
                View view = adapter.getView(index, null, rowView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                index++;
                // index is already incremented here, so the right margin goes on every item except
                // one that fills the last column. With columnCount 4 and 10 items, the 4th and 8th
                // items get none, while the 9th and 10th in the short last row both get it, which
                // keeps that row left-aligned with the same spacing.
                if (index % columnCount != 0) {
                    params.setMargins(0, 0, margin, 0);
                }
                rowView.addView(view, params);
            }
            // Each row spans the card's width, while its items keep their own wrapped size.
            addView(rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}

/*
 * Lays out answer buttons in a vertical stack of horizontal rows, taking the number of buttons per
 * row and each button view from an AnswerListAdapter. Spacing is worked out from the screen width
 * and the intrinsic width of an answer drawable, so buttons spread across the card.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AnswerListAdapter;
import unnamed.AppResources3;
import unnamed.RuntimeProvider;
import unnamed.UiHelper;

public class AnswerCard extends FbLinearLayout {

    private AnswerListAdapter adapter;
    private static final int horizontalPadding = UiHelper.dpToPx(10);
    private static final int verticalPadding = UiHelper.dpToPx(8);
    /**
     * Read once when the class loads, so every card uses the stored screen width rather than its
     * own measured width.
     */
    private static final int cardWidth = RuntimeProvider.getInstance().getPreferenceStore().getScreenWidth();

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
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void setAdapter(AnswerListAdapter adapter) {
        // With no items the old rows are removed and the previous adapter field is left as it was.
        if (adapter.getCount() == 0) {
            removeAllViews();
            return;
        }
        this.adapter = adapter;
        removeAllViews();

        int itemNumOfRow = adapter.size();
        // Ceiling division: 13 items with 5 per row gives (13 + 4) / 5 = 3 rows holding 5, 5 and 3
        // buttons.
        int rows = (adapter.getCount() + itemNumOfRow - 1) / itemNumOfRow;
        int totalCount = adapter.getCount();
        int itemWidth = getResources().getDrawable(AppResources3.drawable.answer_btn_right).getIntrinsicWidth();
        // Leftover width split between the gaps: a 1080 px card, 30 px padding, 150 px buttons and
        // 5 per row gives (1080 - 60 - 750) / 4 = 67 px.
        int margin = (cardWidth - horizontalPadding * 2 - itemWidth * itemNumOfRow) / (itemNumOfRow - 1);

        int itemCount = 0;
        for (int i = 0; i < rows; i++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            for (int j = 0; j < itemNumOfRow && itemCount < totalCount; j++) {
                View itemView = adapter.getView(itemCount, null, rowLayout);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                itemCount++;
                // itemCount is already incremented here, so the right margin is left off only the
                // button that fills a full row.
                if (itemCount % itemNumOfRow != 0) {
                    layoutParams.setMargins(0, 0, margin, 0);
                }
                rowLayout.addView(itemView, layoutParams);
            }
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        }
    }
}

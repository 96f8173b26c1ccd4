/*
 * A list item view that shows how many enrollment slots remain for a daily interview and styles
 * itself by the user's enrollment state. init inflates the item layout into this view and then
 * binds the two annotated child views. bindEnrollState sets text, colors and enabled state
 * together, while updateEnrollColors and resetColors only recolor.
 */
package com.vallenix.android.uni.feature.interviewTraining.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.feature.interviewTraining.data.UserDailyInterview;
import com.live.puzzle.R;

public class LiveInfoItemView extends FbLinearLayout {

    @ViewId(R.id.date_container)
    private ViewGroup dateContainer;

    @ViewId(R.id.left_num)
    private TextView leftNumView;

    public LiveInfoItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflation must come first so that Injector.inject can find the child views named by the
        // @ViewId ids.
        inflater.inflate(R.layout.live_info_item_view, this, true);
        Injector.inject(this, this);
    }

    // 名额未满且未报名点击按钮有效
    public boolean bindEnrollState(UserDailyInterview interview) {
        // Returns true only when the user is not enrolled and slots remain. For example,
        // leftEnrollCount 3 gives the text "3名", an enabled view and true, while 0 or a negative
        // count gives the none-left text, a disabled view and false. In that last case the
        // background is not set, so it keeps whatever was applied before.
        boolean canClick = false;
        if (interview.isHasEnrolled()) {
            leftNumView.setText(getResources().getString(R.string.info_enrolled));
            leftNumView.setTextColor(getResources().getColor(R.color.btn_text_yellow));
            dateContainer.setBackgroundColor(getResources().getColor(R.color.white_default));
            setEnabled(false);
        } else {
            int left = interview.getLeftEnrollCount();
            if (left > 0) {
                canClick = true;
                setEnabled(true);
                leftNumView.setText(left + "名");
                leftNumView.setTextColor(getResources().getColor(R.color.white_default));
                dateContainer.setBackgroundResource(R.drawable.date_container_bg_2);
            } else {
                leftNumView.setText(getResources().getString(R.string.info_none_left));
                leftNumView.setTextColor(getResources().getColor(R.color.text_gray_light));
                setEnabled(false);
            }
        }
        return canClick;
    }

    /**
     * Recolors only: text and enabled state stay as they were. The not-enrolled branch uses the
     * slots-left colors even when leftEnrollCount is 0.
     */
    public void updateEnrollColors(UserDailyInterview interview) {
        if (interview.isHasEnrolled()) {
            leftNumView.setTextColor(getResources().getColor(R.color.btn_text_yellow));
            dateContainer.setBackgroundColor(getResources().getColor(R.color.white_default));
        } else {
            leftNumView.setTextColor(getResources().getColor(R.color.white_default));
            dateContainer.setBackgroundResource(R.drawable.date_container_bg_2);
        }
    }

    /**
     * Applies white text and the date_container_ban background whatever the interview's state.
     */
    public void resetColors() {
        leftNumView.setTextColor(getResources().getColor(R.color.white_default));
        dateContainer.setBackgroundResource(R.drawable.date_container_ban);
    }
}

/*
 * Extends the history row with a selection icon. It supplies a layout that also holds the icon
 * view, binds that view with ButterKnife after the parent's own injection, and after every parent
 * bind sets the icon from the keypoint's select status.
 */
package com.vallenix.android.uni.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.uni.data.list.QKeypoint;
import com.live.puzzle.R;

public class SelectableHistoryItemView extends HistoryItemView {

    @BindView(R.id.select_status)
    ImageView selectStatusView;

    public SelectableHistoryItemView(Context context) {
        super(context);
    }

    public SelectableHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Must run after super.init, because the icon view only exists once the parent has
        // inflated the layout.
        ButterKnife.bind(this);
    }

    @Override
    public void bindKeypoint(final QKeypoint keypoint, int level, boolean isLastChild,
                             boolean isLastParent, boolean lineIsLengthened) {
        super.bindKeypoint(keypoint, level, isLastChild, isLastParent, lineIsLengthened);
        updateSelectStatus(keypoint.getSelectStatus());
    }

    private void updateSelectStatus(int selectStatus) {
        // Statuses 0, 1 and 2 each map to their own icon; any other value leaves the icon showing
        // whatever it last held.
        switch (selectStatus) {
            case 0:
                selectStatusView.setImageResource(R.drawable.img_list_history_unselected);
                break;
            case 1:
                selectStatusView.setImageResource(R.drawable.img_list_history_selected);
                break;
            case 2:
                selectStatusView.setImageResource(R.drawable.box_history_select_selected);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must hold every view id the parent injects, plus the select_status icon.
        return R.layout.item_selectable_exercise_history;
    }
}

/*
 * Sets up ItemTouchHelper drag and swipe for a RecyclerView; both are on by default, and setters
 * turn each off. Movement follows the layout manager. Grids drag in four directions with no swipe,
 * and linear lists drag along their axis and swipe across it. Any other layout manager gets no
 * movement. Moves and swipes go to the listener by adapter position, and a row being dragged gets
 * a rounded white background.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback {
    private SwipeListener listener;
    private boolean dragEnabled = true;
    private boolean swipeEnabled = true;

    public SwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so this check must come first or grids
        // would get the linear flags.
        if (layoutManager instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP        | ItemTouchHelper.DOWN
                    |ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        if (layoutManager instanceof LinearLayoutManager) {
            // For example, a vertical list drags up and down and swipes left and right.
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            int dragFlags, swipeFlags;
            if (orientation == RecyclerView.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (orientation == RecyclerView.VERTICAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = 0;
                swipeFlags = 0;
            }

            return makeMovementFlags(dragFlags, swipeFlags);
        }

        // Zero flags disable both drag and swipe for this row.
        return 0;
    }


    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the start of a drag changes the background; swipes and the release, where
        // viewHolder is null, leave it as it is.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder.itemView.setBackgroundResource(ResourceIds.DrawableIds.course_btn_round_white);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (listener != null) {
            // The listener's answer tells ItemTouchHelper whether the row moved to the target.
            // With no listener, every move is refused.
            return listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }

        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            // ItemTouchHelper leaves a swiped row off screen, so the listener is expected to
            // update the adapter for this position.
            listener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    public interface SwipeListener {
        void onItemSwiped(int position);
        boolean onItemMoved(int from, int to);
    }
}

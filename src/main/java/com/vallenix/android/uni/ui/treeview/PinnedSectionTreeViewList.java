package com.vallenix.android.uni.ui.treeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * A tree list whose adapter marks some rows as pinned sections: while the list scrolls, the
 * section row the visible rows belong to stays drawn at the top, pushed up by the next one.
 */
public class PinnedSectionTreeViewList extends TreeViewList {

    /** Adapters whose rows at some positions are section rows. */
    public interface PinnedAdapter {
        boolean isPinned(int position);
    }

    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    public PinnedSectionTreeViewList(Context context) {
        super(context);
    }

    public PinnedSectionTreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionTreeViewList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ListAdapter wrappedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updatePinnedView();
        if (pinnedView != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    private void updatePinnedView() {
        ListAdapter adapter = wrappedAdapter();
        if (!(adapter instanceof PinnedAdapter) || adapter.getCount() == 0 || getChildCount() == 0) {
            pinnedView = null;
            return;
        }
        PinnedAdapter pinnedAdapter = (PinnedAdapter) adapter;
        int headers = getHeaderViewsCount();
        int first = getFirstVisiblePosition() - headers;
        if (first < 0) {
            // Header views are still on screen: nothing is pinned yet.
            pinnedView = null;
            return;
        }
        int section = -1;
        for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
            if (pinnedAdapter.isPinned(i)) {
                section = i;
                break;
            }
        }
        View firstChild = getChildAt(0);
        if (section < 0 || (section == first && firstChild.getTop() >= getPaddingTop())) {
            // No section above, or the section row itself is fully on screen.
            pinnedView = null;
            return;
        }
        if (pinnedView == null || pinnedPosition != section) {
            pinnedView = adapter.getView(section, pinnedView, this);
            pinnedPosition = section;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedView.measure(widthSpec, heightSpec);
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());

        // The next section row pushes the pinned one up as it arrives at the top.
        pinnedOffset = 0;
        int pinnedHeight = pinnedView.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= adapter.getCount()) {
                break;
            }
            if (pinnedAdapter.isPinned(position)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < pinnedHeight) {
                    pinnedOffset = top - pinnedHeight;
                }
                break;
            }
        }
    }
}

/*
 * Lets the user select nodes of the history tree, keeping each node's status and its count of
 * selected children consistent up and down the tree. selectItem sets one node, then pushes the
 * change in selected count up through every ancestor and the new status down through every
 * descendant before redrawing and telling a SelectionListener callback. selectAll sets every node
 * directly and records the all-selected flag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.ui.list.HistoryItemView;
import com.vallenix.android.uni.ui.list.SelectableHistoryItemView;

/**
 * Select status values: 0 not selected, 1 partly selected, 2 all selected.
 */
public class SelectableHistoryAdapter extends PinnedHistoryAdapter {

    public SelectableHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createNodeView(Context context, ViewGroup parent, int typeView) {
        return new SelectableHistoryItemView(context);
    }

    @Override
    protected HistoryItemView castItemView(View view) {
        return (SelectableHistoryItemView) view;
    }

    /**
     * Descendants get the same status; their selected count becomes the full count for 2 or 0 for
     * 0, and any other status leaves the count untouched.
     */
    private void selectChildren(QKeypoint node, int selectStatus, boolean recursive) {
        if (node.getChildren() == null || node.getChildren().length == 0) {
            return;
        }
        for (QKeypoint child : node.getChildren()) {
            child.setSelectStatus(selectStatus);
            if (selectStatus == 2) {
                child.setChildrenSelectSum(child.getCount());
            } else if (selectStatus == 0) {
                child.setChildrenSelectSum(0);
            }

            if (recursive) {
                selectChildren(child, selectStatus, true);
            }
        }
    }

    private void updateParentStatus(Integer sectionId, int selectStatus, int diff, boolean recursive) {
        Integer parentId = getTreeStateManager().getParent(sectionId);
        if (parentId == null) {
            return;
        }
        QKeypoint parent = itemMap.get(parentId);
        if (parent == null) {
            return;
        }

        // diff is added to the parent's running sum. With count 10 and sum 4, a diff of 3 gives 7,
        // so the parent becomes partly selected (1); a diff of 6 gives 10, and the passed status
        // is copied.
        parent.setChildrenSelectSum(parent.getChildrenSelectSum() +
                diff);
        if (parent.getChildrenSelectSum() == 0 ||
                parent.getChildrenSelectSum() == parent.getCount()) {
            parent.setSelectStatus(selectStatus);
        } else {
            parent.setSelectStatus(1);
        }

        if (recursive) {
            // The parent's own resulting status and the same diff go on to the next ancestor,
            // stopping at a node with no parent or no entry in itemMap.
            updateParentStatus(parentId, parent.getSelectStatus(), diff, true);
        }
    }

    /**
     * Partial status is ignored, as are positions whose node is not in itemMap; diff is the change
     * in selected count the caller worked out, and it is applied unchanged to every ancestor.
     */
    synchronized public void selectItem(int position, int selectStatus, int diff) {
        if (selectStatus == 1) {
            return;
        }

        Integer sectionId = getNodeId(position);
        QKeypoint m = itemMap.get(sectionId);
        if (m == null) {
            return;
        }

        if (selectStatus == 0) {
            m.setChildrenSelectSum(0);
        } else if (selectStatus == 2) {
            m.setChildrenSelectSum(m.getCount());
        } else {
            return;
        }

        m.setSelectStatus(selectStatus);
        updateParentStatus(sectionId, selectStatus, diff, true);
        selectChildren(m, selectStatus, true);
        notifyDataSetChanged();

        // Only a callback that is a SelectionListener hears of the change, and only after the
        // redraw.
        if (callback != null && callback instanceof SelectionListener) {
            ((SelectionListener) callback).onItemSelected(m, diff);
        }
    }

    /**
     * Does not reach the callback or walk the tree; every node in itemMap is set alike.
     */
    synchronized public void selectAll(int selectStatus) {
        if (selectStatus == 1) {
            return;
        }

        for (QKeypoint m : itemMap.values()) {
            m.setSelectStatus(selectStatus);
            m.setChildrenSelectSum(selectStatus == 2 ? m.getCount() : 0);
        }
        notifyDataSetChanged();
        if (selectStatus == 2) {
            allSelected = true;
        } else if (selectStatus == 0) {
            allSelected = false;
        }
    }

    /**
     * Changed only by selectAll and setAllSelected; selectItem leaves it as it is.
     */
    private boolean allSelected = false;
    public void setAllSelected(boolean selected) {
        allSelected = selected;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    protected int getTagKey() {
        return R.id.history_guide_item_tag_key;
    }

    /**
     * The default onItemSelected does nothing; override it to react to selectItem.
     */
    public static class SelectionListener extends IdListCallback.ItemCallback<QKeypoint> {
        protected void onItemSelected(QKeypoint item, int diff) {}
    }
}

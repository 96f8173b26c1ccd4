package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallenix.android.uni.data.BaseKeypoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List adapter of an expandable keypoint tree keyed by node id. Only the roots and the children
 * of expanded nodes are listed. Each row's indicator view toggles its node; the set of expanded
 * ids ("active ids") can be saved and restored through KeypointCache under a cache key.
 */
public abstract class IdListCallback<T extends BaseKeypoint<?>> extends BaseAdapter {

    /** A listener given as a pair of selected/deselected calls, for expand and collapse. */
    public abstract static class Callback<T> implements ViewPagerHelper.PageChangeListener {
        public abstract void onSelected(int position);

        public abstract void onDeselected(int position);

        @Override
        public final void onExpand(int position) {
            onSelected(position);
        }

        @Override
        public final void onCollapse(int position) {
            onDeselected(position);
        }
    }

    /** A listener that is told about item changes its adapter reports; expand and collapse are ignored. */
    public static class ItemCallback<T> implements ViewPagerHelper.PageChangeListener {
    }

    /** Read access to the tree structure and the visible rows. */
    public class TreeState {
        public Integer getParent(Integer id) {
            return parents.get(id);
        }

        /** The id of the row listed after id, or null when id is the last row or not listed. */
        public Integer getNextVisible(Integer id) {
            int index = visibleIds.indexOf(id);
            if (index < 0 || index + 1 >= visibleIds.size()) {
                return null;
            }
            return visibleIds.get(index + 1);
        }

        public List<Integer> getChildren(Integer id) {
            List<Integer> list = children.get(id);
            return list == null ? new ArrayList<Integer>() : list;
        }

        public boolean isExpanded(Integer id) {
            return expandedIds.contains(id);
        }

        public int getVisibleCount() {
            return visibleIds.size();
        }
    }

    protected final Context context;
    private final int numberOfLevels;
    protected final Map<Integer, T> itemMap = new HashMap<Integer, T>();
    protected ViewPagerHelper.PageChangeListener callback;

    private final List<Integer> rootIds = new ArrayList<Integer>();
    private final Map<Integer, Integer> parents = new HashMap<Integer, Integer>();
    private final Map<Integer, List<Integer>> children = new HashMap<Integer, List<Integer>>();
    private final Set<Integer> expandedIds = new LinkedHashSet<Integer>();
    private final List<Integer> visibleIds = new ArrayList<Integer>();
    private final TreeState treeState = new TreeState();

    private final View.OnClickListener indicatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(getTagKey());
            if (tag instanceof Integer) {
                toggle((Integer) tag);
            }
        }
    };

    public IdListCallback(Context context, int numberOfLevels) {
        this.context = context;
        this.numberOfLevels = Math.max(1, numberOfLevels);
    }

    protected abstract View createNodeView(Context context, ViewGroup parent, int typeView);

    /**
     * Binds a row. typeView is the node's level; isLastChild tells whether the node is the last of
     * its siblings, isLastParent whether its parent is the last of its own siblings.
     */
    protected abstract View updateNodeView(View view, Integer id, int typeView, boolean isLastChild,
                                           boolean isLastParent);

    /** The indicator of the row bound last, or null; tapping it toggles the row's node. */
    protected abstract View getIndicatorView();

    /** The view tag key under which the indicator keeps its node id. */
    protected abstract int getTagKey();

    public void setListener(ViewPagerHelper.PageChangeListener listener) {
        this.callback = listener;
    }

    public void setPageChangeListener(ViewPagerHelper.PageChangeListener listener) {
        setListener(listener);
    }

    public TreeState getTreeStateManager() {
        return treeState;
    }

    /** Replaces the tree; the expanded set is kept for ids that still exist. */
    public void setKeypoints(List<? extends T> roots) {
        itemMap.clear();
        rootIds.clear();
        parents.clear();
        children.clear();
        if (roots != null) {
            for (T root : roots) {
                if (root != null) {
                    addNode(root, null);
                }
            }
        }
        expandedIds.retainAll(itemMap.keySet());
        rebuildVisible();
        notifyDataSetChanged();
    }

    /** Replaces the tree and restores the expanded ids saved under cacheKey. */
    public void setData(List<? extends T> roots, String cacheKey) {
        setKeypoints(roots);
        if (cacheKey != null) {
            KeypointCache.getInstance().loadIdList(cacheKey, this);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void addNode(T node, Integer parentId) {
        Integer id = node.getId();
        itemMap.put(id, node);
        if (parentId == null) {
            rootIds.add(id);
        } else {
            parents.put(id, parentId);
            List<Integer> siblings = children.get(parentId);
            if (siblings == null) {
                siblings = new ArrayList<Integer>();
                children.put(parentId, siblings);
            }
            siblings.add(id);
        }
        Object[] nodeChildren = node.getChildren();
        if (nodeChildren != null) {
            for (Object child : nodeChildren) {
                if (child != null) {
                    addNode((T) child, id);
                }
            }
        }
    }

    private void rebuildVisible() {
        visibleIds.clear();
        for (Integer id : rootIds) {
            addVisible(id);
        }
    }

    private void addVisible(Integer id) {
        visibleIds.add(id);
        if (expandedIds.contains(id)) {
            List<Integer> list = children.get(id);
            if (list != null) {
                for (Integer child : list) {
                    addVisible(child);
                }
            }
        }
    }

    /** The expanded node ids, in the order they were expanded. */
    public List<Integer> getActiveIds() {
        return new ArrayList<Integer>(expandedIds);
    }

    /** Nothing was saved: every node starts collapsed. */
    public void onNoActiveIds() {
        expandedIds.clear();
        rebuildVisible();
        notifyDataSetChanged();
    }

    public void restoreActiveIds(Set<Integer> ids) {
        expandedIds.clear();
        if (ids != null) {
            for (Integer id : ids) {
                if (hasChildren(id)) {
                    expandedIds.add(id);
                }
            }
        }
        rebuildVisible();
        notifyDataSetChanged();
    }

    public boolean hasChildren(Integer id) {
        List<Integer> list = children.get(id);
        return list != null && !list.isEmpty();
    }

    public boolean isExpanded(Integer id) {
        return expandedIds.contains(id);
    }

    /** Expands a collapsed node with children, or collapses an expanded one, and tells the listener. */
    public void toggle(Integer id) {
        if (id == null || !hasChildren(id)) {
            return;
        }
        boolean expand = !expandedIds.contains(id);
        if (expand) {
            expandedIds.add(id);
        } else {
            expandedIds.remove(id);
        }
        rebuildVisible();
        notifyDataSetChanged();
        int position = visibleIds.indexOf(id);
        if (callback != null) {
            if (expand) {
                callback.onExpand(position);
            } else {
                callback.onCollapse(position);
            }
        }
    }

    /** The node id listed at position, or null. */
    public Integer getNodeId(int position) {
        if (position < 0 || position >= visibleIds.size()) {
            return null;
        }
        return visibleIds.get(position);
    }

    @Override
    public int getCount() {
        return visibleIds.size();
    }

    @Override
    public T getItem(int position) {
        Integer id = getNodeId(position);
        return id == null ? null : itemMap.get(id);
    }

    @Override
    public long getItemId(int position) {
        Integer id = getNodeId(position);
        return id == null ? -1 : id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return numberOfLevels;
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        int level = item == null ? 0 : item.getLevel();
        return Math.max(0, Math.min(level, numberOfLevels - 1));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Integer id = visibleIds.get(position);
        T item = itemMap.get(id);
        int level = item.getLevel();
        View view = convertView != null ? convertView
                : createNodeView(context, parent, getItemViewType(position));
        Integer parentId = parents.get(id);
        View bound = updateNodeView(view, id, level, isLastSibling(id), parentId == null || isLastSibling(parentId));
        View indicator = getIndicatorView();
        if (indicator != null) {
            indicator.setTag(getTagKey(), id);
            indicator.setOnClickListener(indicatorClickListener);
        }
        return bound;
    }

    private boolean isLastSibling(Integer id) {
        Integer parentId = parents.get(id);
        List<Integer> siblings = parentId == null ? rootIds : children.get(parentId);
        return siblings == null || siblings.isEmpty() || siblings.get(siblings.size() - 1).equals(id);
    }

    /** The parent node of id, or null for a root. */
    public T getParentItem(Integer id) {
        Integer parentId = parents.get(id);
        return parentId == null ? null : itemMap.get(parentId);
    }

    public Set<Integer> getAllIds() {
        return new HashSet<Integer>(itemMap.keySet());
    }
}

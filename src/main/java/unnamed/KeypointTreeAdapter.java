package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.uni.data.BaseKeypoint;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.data.question.report.ExerciseKeypointReport;
import com.vallenix.android.uni.ui.adapter.ExerciseCapacityItemView;
import com.vallenix.android.uni.ui.home.SubjectItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable keypoint tree rows. With a SubjectItemView delegate the rows are practice rows of
 * Keypoint nodes (their indicator toggles the node); without one they are capacity rows of an
 * exercise report, toggled by tapping the row.
 */
public class KeypointTreeAdapter extends IdListCallback<BaseKeypoint<?>> {

    private static final int LEVELS = 3;

    private final SubjectItemView.Delegate delegate;
    private final List<View> itemViews = new ArrayList<View>();
    private View indicator;

    public KeypointTreeAdapter(Context context) {
        this(context, null);
    }

    public KeypointTreeAdapter(Context context, SubjectItemView.Delegate delegate) {
        super(context, LEVELS);
        this.delegate = delegate;
    }

    @Override
    protected View createNodeView(Context context, ViewGroup parent, int typeView) {
        View view;
        if (delegate != null) {
            SubjectItemView itemView = new SubjectItemView(context);
            itemView.setDelegate(delegate);
            view = itemView;
        } else {
            view = new ExerciseCapacityItemView(context);
        }
        itemViews.add(view);
        return view;
    }

    @Override
    protected View updateNodeView(View view, Integer id, int typeView, boolean isLastChild, boolean isLastParent) {
        return getItemView(view, id, typeView, isLastChild, isLastParent);
    }

    /** Binds the row of node id at its level; subclasses adjust the bound row. */
    protected View getItemView(View convertView, Integer id, int level, boolean isLastChild, boolean isLastParent) {
        BaseKeypoint<?> node = itemMap.get(id);
        boolean expanded = isExpanded(id);
        boolean leaf = !hasChildren(id);
        indicator = null;
        if (convertView instanceof SubjectItemView && node instanceof Keypoint) {
            SubjectItemView itemView = (SubjectItemView) convertView;
            Keypoint keypoint = (Keypoint) node;
            BaseKeypoint<?> parent = getParentItem(id);
            boolean continuable = delegate != null && delegate.canPractise(keypoint);
            itemView.bindKeypoint(keypoint, parent instanceof Keypoint ? (Keypoint) parent : null, level,
                    !leaf, expanded, isLastChild, continuable);
            indicator = itemView.getIndicator();
        } else if (convertView instanceof ExerciseCapacityItemView && node instanceof ExerciseKeypointReport) {
            ((ExerciseCapacityItemView) convertView).bindReport((ExerciseKeypointReport) node, level, leaf,
                    expanded, isLastChild);
        }
        return convertView;
    }

    @Override
    protected View getIndicatorView() {
        return indicator;
    }

    @Override
    protected int getTagKey() {
        return R.id.subject_item_view;
    }

    /** The row views created so far, in creation order. */
    public List<View> getItemViews() {
        return itemViews;
    }

    /** The Keypoint node of id, or null (also for report nodes). */
    public Keypoint getKeypoint(Integer id) {
        BaseKeypoint<?> node = id == null ? null : itemMap.get(id);
        return node instanceof Keypoint ? (Keypoint) node : null;
    }

    public void setKeypoints(List<? extends BaseKeypoint<?>> roots, String cacheKey) {
        setData(roots, cacheKey);
    }

    @SuppressWarnings("unchecked")
    public void setTree(TreeData<Keypoint> tree, String cacheKey) {
        setData(tree == null ? null : tree.getItems(), cacheKey);
    }

    /** Replaces the tree without restoring a saved expansion. */
    public void setData(List<? extends BaseKeypoint<?>> roots) {
        setKeypoints(roots);
        notifyDataSetChanged();
    }

    public void setNodes(List<? extends BaseKeypoint<?>> roots) {
        setData(roots);
    }

    /** The node id listed at position (headers excluded), or null. */
    public Integer getItemAt(int position) {
        return getNodeId(position);
    }

    public Integer getNode(int position) {
        return getNodeId(position);
    }

    public void toggleItem(Integer id) {
        toggle(id);
    }

    public void toggleNode(Integer id) {
        toggle(id);
    }
}

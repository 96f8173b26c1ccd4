package unnamed;

import android.util.SparseIntArray;

import java.util.List;

/**
 * BaseQuickAdapter whose rows use a layout chosen by each item's type (see addItemType).
 */
public abstract class MultiItemQuickAdapter<T extends MultiItemQuickAdapter.MultiItem, K extends QuickViewHolder>
        extends BaseQuickAdapter<T, K> {

    /** An item that names its row type. */
    public interface MultiItem {
        int getItemType();
    }

    private final SparseIntArray layouts = new SparseIntArray();

    public MultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item != null ? item.getItemType() : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType, mLayoutResId);
    }
}

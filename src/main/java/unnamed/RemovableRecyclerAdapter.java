/*
 * Load-more adapter that keeps the last page result it was given, so items can be removed from it
 * with a remove notification for each.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

public abstract class RemovableRecyclerAdapter<V, VH extends RecyclerView.ViewHolder> extends LoadMoreAdapter<V, VH> {

    private PageResult<V> dataHolder;

    public RemovableRecyclerAdapter(LoadMoreListener loadMoreListener) {
        super(loadMoreListener);
    }

    @Override
    public void setPageResult(PageResult<V> pr) {
        super.setPageResult(pr);
        this.dataHolder = pr;
    }

    /**
     * Counts data items only; returns 0 before any page result is set or when it has no item list.
     */
    public int getDataSize() {
        return (dataHolder != null && dataHolder.items != null)
                ? dataHolder.items.size() : 0;
    }

    public void removeItems(Collection<V> items) {
        if (dataHolder == null || CollectionUtils.isEmpty(dataHolder.items)) {
            return;
        }

        // Each item is found by indexOf, so only its first equal entry is removed and items not
        // present are skipped. The index notified is the one at removal time, after earlier
        // removals have shifted the list.
        for (V item : items) {
            int itemIndex = dataHolder.items.indexOf(item);
            if (itemIndex < 0) {
                continue;
            }
            dataHolder.items.remove(itemIndex);
            notifyItemRemoved(itemIndex);
        }
    }
}

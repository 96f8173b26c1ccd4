package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

/**
 * dataHolder is the same PageResult handed to super, so removing from its items changes the list
 * the base adapter shows.
 */
public abstract class ItemRemovalAdapter<V, VH extends RecyclerView.ViewHolder>
        extends LoadMoreAdapter<V, VH> {
    private PageResult<V> dataHolder;

    public ItemRemovalAdapter(LoadMoreAdapter.LoadMoreListener listener) {
        super(listener);
    }

    @Override
    public void setPageResult(PageResult<V> result) {
        super.setPageResult(result);
        dataHolder = result;
    }

    public int getDataCount() {
        if (dataHolder == null || dataHolder.items == null) {
            return 0;
        }
        return dataHolder.items.size();
    }

    public void removeItems(Collection<V> items) {
        if (dataHolder == null || CollectionHelper.isEmpty(dataHolder.items)) {
            return;
        }
        // Matches by equals. Items that are not in the list are skipped.
        for (V item : items) {
            int index = dataHolder.items.indexOf(item);
            if (index < 0) {
                continue;
            }
            dataHolder.items.remove(index);
            // Removing the final item notifies removals at positions 0 and 1 instead of at its
            // index.
            if (CollectionHelper.isNotEmpty(dataHolder.items)) {
                notifyItemRemoved(index);
            } else {
                // The list is empty now.
                notifyItemRemoved(0);
                notifyItemRemoved(1);
            }
        }
    }
}

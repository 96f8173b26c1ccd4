/*
 * Binds a list of Selectable items to rows and narrows selection to one item. Each row's listener
 * first updates the selection, then forwards the click or select event to the optional outer
 * listener.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.one_to_one.reservation.selectable.SelectableViewHolder;

import java.util.List;

public class SelectableAdapter<T extends Selectable> extends RecyclerView.Adapter<SelectableViewHolder<T>> {
    private List<T> items;
    private final SelectableViewHolder.OnSelectListener<T> listener;

    public SelectableAdapter(List<T> items, SelectableViewHolder.OnSelectListener<T> listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<T> items) {
        // Replaces the contents of the list given to the constructor in place and does not notify,
        // so callers must refresh the adapter themselves.
        this.items.clear();
        this.items.addAll(items);
    }

    @NonNull
    @Override
    public SelectableViewHolder<T> onCreateViewHolder(@NonNull final ViewGroup parent,  int viewType) {
        return new SelectableViewHolder<>(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final SelectableViewHolder<T> holder, int position) {
        T item = items.get(position);
        holder.bind(item, new SelectableViewHolder.OnSelectListener<T>() {
            @Override
            public void onItemClick(T item) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }

            @Override
            public void onSelect(T item) {
                // Selection is updated before the outer listener runs, so the listener sees the
                // final state.
                selectItem(item);
                if (listener != null) {
                    listener.onSelect(item);
                }
            }
        });
    }

    private void selectItem(T selectedItem) {
        // Only an item that reports itself selected clears the others; a deselect changes nothing
        // else.
        if (!selectedItem.isSelected()) {
            return;
        }

        for (T item : items) {
            // Since T extends Selectable, this call picks the equals(Selectable) overload, so
            // items the item type treats as equal stay selected together.
            item.setSelected(item.equals(selectedItem));
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Deselects every item and redraws all rows.
        for (T selectable : items) {
            selectable.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNotEmpty(items) ? items.size() : 0;
    }
}

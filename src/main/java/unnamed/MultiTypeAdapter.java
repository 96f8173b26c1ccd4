package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter for mixed item types: each item class is registered with the binder that makes
 * and fills its rows. The view type of a row is the index of its class's registration.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<RecyclerItemBinder> binders = new ArrayList<>();
    private List<?> items = new ArrayList<>();

    /**
     * A class registered again replaces its earlier binder.
     */
    public void register(Class<?> clazz, RecyclerItemBinder binder) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(clazz);
            binders.add(binder);
        }
    }

    /**
     * Keeps the given list itself; call notifyDataSetChanged after changing it.
     */
    public void setItems(List<?> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> itemClass = items.get(position).getClass();
        int index = classes.indexOf(itemClass);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(itemClass)) {
                return i;
            }
        }
        throw new IllegalStateException("No binder registered for " + itemClass.getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        binders.get(holder.getItemViewType()).onBindViewHolder(holder, items.get(position));
    }
}

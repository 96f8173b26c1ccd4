/*
 * Dispatches a mixed list to per-class binders. register keeps classes and binders in two parallel
 * lists, and their shared index serves as the view type. getItemViewType maps each item's class to
 * that index, and the index then picks the binder that creates and binds the holder. Every item
 * class needs a registered binder, or a supertype of it, before the list is laid out.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a mixed list: each item is shown by the ItemBinder registered for
 * its class (or the nearest registered superclass).
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index i of this list and of binders together make view type i. Re-registering a class
     * replaces its binder in place, so existing types keep their numbers.
     */
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemBinder<?, ?>> binders = new ArrayList<>();
    private List<?> items = new ArrayList<>();

    public <T> void register(Class<? extends T> clazz, ItemBinder<T, ?> binder) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(clazz);
            binders.add(binder);
        }
    }

    public void setItems(List<?> items) {
        // The list is stored as given, not copied, and no change notification is sent here.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public List<?> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> clazz = items.get(position).getClass();
        // An exact class match comes first; otherwise the first assignable class in registration
        // order wins. For example, with Object registered before CharSequence, a String item gets
        // Object's binder.
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        // An item whose class has no binder fails here, during layout.
        throw new IllegalStateException("No ItemBinder registered for " + clazz.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).createViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemBinder<Object, RecyclerView.ViewHolder> binder =
                (ItemBinder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType());
        binder.bindViewHolder(holder, items.get(position));
    }
}

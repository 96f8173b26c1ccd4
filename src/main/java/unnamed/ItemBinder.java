package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Creates and binds the rows of one item class in an ItemAdapter. */
public abstract class ItemBinder<T, VH extends RecyclerView.ViewHolder> {

    protected abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindViewHolder(VH holder, T item);
}

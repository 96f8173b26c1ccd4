/*
 * Turns ItemBinder's two protected hooks into public abstract ones. A subclass inflates a holder
 * in onCreateViewHolder and fills it in onBindViewHolder, and createViewHolder and bindViewHolder
 * only pass their arguments on.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An ItemBinder whose rows are created by onCreateViewHolder and bound by onBindViewHolder.
 */
public abstract class RecyclerItemBinder<T, VH extends RecyclerView.ViewHolder> extends ItemBinder<T, VH> {

    /**
     * Must return a holder: the NonNull marks make a null return, inflater or parent a breach of
     * contract.
     */
    @NonNull
    public abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

    @Override
    protected VH createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return onCreateViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(VH holder, T item) {
        onBindViewHolder(holder, item);
    }
}

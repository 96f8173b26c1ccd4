/*
 * Shows an item set's contents in a RecyclerView, one inflated cell per entry with its short
 * title. Taps go to the Transformer passed in by the caller. Both the count and the binding read
 * itemSet.getContents() on every call, and this adapter does not announce changes to that list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.training_camp.buy.CampProductItemSet;

class CampProductItemAdapter extends RecyclerView.Adapter {

    private final CampProductItemSet itemSet;

    private final Transformer<CampProductItemSet.CampProductItem, Boolean> clickListener;

    public CampProductItemAdapter(CampProductItemSet itemSet,
                                  Transformer<CampProductItemSet.CampProductItem, Boolean> clickListener) {
        this.itemSet = itemSet;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is used. It caches no views, so
        // each bind looks up the text view again.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.camp_product_item, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CampProductItemSet.CampProductItem item = itemSet.getContents().get(position);
        TextView textView = holder.itemView.findViewById(ViewIds.text);
        textView.setText(item.getShortTitle());
        // Set again on every bind, so a recycled cell reports the item at its current position.
        holder.itemView.setOnClickListener(v -> onItemClicked(item, v));
    }

    private void onItemClicked(CampProductItemSet.CampProductItem item, View view) {
        Boolean selected = clickListener.apply(item);
    }

    @Override
    public int getItemCount() {
        return itemSet.getContents().size();
    }
}

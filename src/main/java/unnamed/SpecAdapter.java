/*
 * Lists each Spec of a lecture as one RecyclerView row and reports taps on spec items to the
 * listener given at construction.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ke.detail.spec.Spec;
import com.vallenix.android.ke.detail.spec.SpecItem;

import java.util.List;

class SpecAdapter extends RecyclerView.Adapter<SpecViewHolder> {
    private final Transformer<Spec, Void> listener;

    SpecAdapter(Transformer<Spec, Void> listener) {
        this.listener = listener;
    }

    private List<Spec> specs;

    public void setSpecs(List<Spec> specs) {
        this.specs = specs;
        for (Spec spec : specs) {
            for (SpecItem item : spec.getSpecItems()) {
                if (item.isSelected()) {
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SpecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpecViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecViewHolder holder, int position) {
        holder.bind(specs.get(position), this::onSpecSelected);
    }

    /**
     * Forwards the tapped spec, then redraws every row, because a tap can also deselect other
     * items of that spec. Returns null to satisfy the Void transformer.
     */
    private Void onSpecSelected(Spec spec) {
        listener.apply(spec);
        notifyDataSetChanged();
        return null;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setSpecs supplies a non-empty list.
        return ListHelper.isNotEmpty(specs) ? specs.size() : 0;
    }
}

/*
 * Renders one Spec as a title and a flow of item views, and makes its items single-select within
 * the spec while still allowing none to be selected.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ke.detail.spec.Spec;
import com.vallenix.android.ke.detail.spec.SpecItem;
import com.vallenix.android.ui.FbFlowLayout;

class SpecViewHolder extends RecyclerView.ViewHolder {
    SpecViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ke_spec_segment, parent, false));
    }

    public void bind(Spec spec, Transformer<Spec, Void> listener) {
        TextView title = itemView.findViewById(R.id.spec_title);
        title.setText(spec.getLabelTitle());
        FbFlowLayout layout = itemView.findViewById(R.id.spec_items);
        // Clears the item views from a previous bind, since holders are recycled.
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (SpecItem item : spec.getSpecItems()) {
            TextView r = (TextView) inflater.inflate(R.layout.ke_spec_item, layout, false);
            r.setText(item.getName());
            // Activated marks the selected item; disabled items get no click listener, so they
            // cannot be toggled.
            r.setActivated(item.isSelected());
            r.setEnabled(item.isEnable());
            if (item.isEnable()) {
                r.setOnClickListener(v -> onItemClicked(spec, item, listener, v));
            }
            layout.addView(r);
        }
    }

    private void onItemClicked(Spec spec, SpecItem item, Transformer listener, View v) {
        toggleItem(spec, item);
        listener.apply(spec);
    }

    /**
     * Toggles the tapped item; when it becomes selected, every other item of the same spec is
     * deselected. Tapping the already selected item leaves the spec with none. Example: with A
     * selected, tapping B turns A off and B on.
     */
    private void toggleItem(Spec spec, SpecItem item) {
        item.setSelected(!item.isSelected());
        if (!item.isSelected()) {
            return;
        }
        for (SpecItem i : spec.getSpecItems()) {
            if (item == i) {
                continue;
            }
            i.setSelected(false);
        }
    }
}

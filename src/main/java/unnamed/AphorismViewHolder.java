/*
 * Inflates the aphorism row layout for a RecyclerView and writes a given string into its single
 * text view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class AphorismViewHolder extends RecyclerView.ViewHolder {

    AphorismViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.aphorism_view,
                parent, false));
    }

    void bindAphorism(String title) {
        ((TextView) itemView.findViewById(R.id.aphorism_text)).setText(title);
    }
}

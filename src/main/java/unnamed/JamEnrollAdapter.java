/*
 * Load-more list adapter for enrolled jams. Item rows are JamViewHolders inflated from
 * essay_jam_list_item and bound to the JamEnrollMeta at each position together with the filter.
 * The footer that the base class binds is then collapsed to zero height.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.essay.feature.jam.data.JamEnrollMeta;
import com.vallenix.android.essay.feature.jam.list.JamViewHolder;
import com.vallenix.android.paging.LoadState;

public class JamEnrollAdapter extends LoadMoreAdapter {
    /**
     * Passed unchanged to each holder's bind call; this adapter never evaluates it itself.
     */
    private final Transformer<JamEnrollMeta, Boolean> filter;

    public JamEnrollAdapter(LoadMoreListener loadMoreListener, Transformer<JamEnrollMeta, Boolean> filter) {
        super(loadMoreListener);
        this.filter = filter;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createJamViewHolder(parent, viewType);
    }

    protected JamViewHolder createJamViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JamViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.essay_jam_list_item, parent, false));
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createItemViewHolder producing only JamViewHolders for item rows.
        bindJamViewHolder((JamViewHolder) holder, position);
    }

    protected void bindJamViewHolder(@NonNull JamViewHolder holder, int position) {
        holder.bind((JamEnrollMeta) getItem(position), filter);
    }

    @Override
    protected void bindFooter(@NonNull RecyclerView.ViewHolder holder, int position, LoadState state) {
        super.bindFooter(holder, position, state);
        // Collapse the footer to zero height
        if (holder.itemView.getLayoutParams() != null) {
            holder.itemView.getLayoutParams().height = 0;
            // Setting the mutated params back makes the view relayout with the new height; a
            // footer with no params yet keeps its size.
            holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
        }
    }
}

/*
 * Supplies the item rows of a load-more list of study plans: the parent adapter calls
 * createItemViewHolder and bindItemViewHolder, which forward to overridable hooks that inflate
 * history_item with the course prefix and bind the Plan at each position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.studyplan.data.Plan;
import com.vallenix.android.studyplan.history.HistoryItemViewHolder;

public class HistoryAdapter extends LoadMoreAdapter {
    private String coursePrefix;

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHistoryItem((HistoryItemViewHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHistoryItemViewHolder(parent, viewType);
    }

    public HistoryAdapter(String coursePrefix, LoadMoreAdapter.LoadMoreListener listener) {
        super(listener);
        this.coursePrefix = coursePrefix;
    }

    protected HistoryItemViewHolder createHistoryItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryItemViewHolder(coursePrefix,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false));
    }

    protected void bindHistoryItem(@NonNull HistoryItemViewHolder holder, int position) {
        // The item at this position must be a Plan, or the cast throws ClassCastException.
        holder.bind((Plan) getItem(position));
    }
}

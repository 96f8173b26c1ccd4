/*
 * Adds one optional header row on top of LoadMoreAdapter. While a header view is set, position 0
 * reports view type 1 and the item count is one higher. Subclasses must shift a position down by
 * one before reading data, as the search adapters do.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderLoadMoreAdapter<T, VH extends RecyclerView.ViewHolder>
        extends LoadMoreAdapter<T, RecyclerView.ViewHolder> {

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected View headerView;

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // A full refresh is needed because setting or clearing the header changes both the count
        // and the type at position 0.
        notifyDataSetChanged();
    }

    public HeaderLoadMoreAdapter(LoadMoreListener listener) {
        super(listener);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // 1: header view type
            case 1:
                // Wraps the single header View instance, so only one header holder can exist at a
                // time.
                return new HeaderLoadMoreAdapter.HeaderViewHolder(headerView);
            default:
                // Returns null for any other type, so subclasses must build item holders
                // themselves for every type except 1.
                return null;
        }
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // With a header set, position 0 gives 1. Any other position, such as 3, gets the base type
        // for that same unshifted position.
        return position == 0 && headerView != null ? 1 : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return headerView == null ? super.getItemCount() : super.getItemCount() + 1;
    }
}

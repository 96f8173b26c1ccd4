/*
 * Adds an optional header row at position 0 on top of LoadMoreAdapter. When a header view is set,
 * the item count grows by one and position 0 reports view type 1. That position gets a holder that
 * wraps the header view. Item lookups shift back by one, so data indexes stay aligned with the
 * rows below the header.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderAdapter<T, VH extends RecyclerView.ViewHolder> extends LoadMoreAdapter<T, RecyclerView.ViewHolder> {
    public HeaderAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener) {
        super(loadMoreListener);
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    protected View headerView;

    public void setHeaderView(View headerView) {
        // The whole list is refreshed because setting or clearing the header shifts every position
        // by one.
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    // View type 1 marks the header row
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (1 == viewType) {
            return new HeaderHolder(headerView);
        }
        // Other view types get no holder from this implementation.
        return null;
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // The header type applies only while a header is set; without one, position 0 is an
        // ordinary data row.
        return position == 0 && headerView != null ? 1 :
                super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return headerView == null ? super.getItemCount() : super.getItemCount() + 1;
    }

    @Override
    public T getItem(int position) {
        // With a header, position 1 maps to data index 0.
        return super.getItem(headerView == null ? position : position - 1);
    }
}

/*
 * Base RecyclerView adapter for paged lists that appends one footer row after the items, while
 * subclasses create and bind the item rows. setPageResult swaps in the latest full list and either
 * inserts the new rows or redraws everything, and setLoadState redraws the footer as a spinner, a
 * retry hint or a no-more-content hint. Binding any of the last four rows asks the listener for
 * the next page, and a tap on the failed footer asks again with isRetry true.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.paging.LoadState;

import java.util.List;

public abstract class LoadMoreAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> items;
    private final LoadMoreListener loadMoreListener;
    /**
     * View type reserved for the footer; subclass item view types must differ from it.
     */
    private final int footerViewType = -19870812;
    private LoadState loadState;

    public LoadMoreAdapter(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    public void setPageResult(PageResult<T> data) {
        items = data.items;
        if (EmptyUtils.isEmpty(data.previousItems) || EmptyUtils.isEmpty(data.newItems)) {
            notifyDataSetChanged();
        } else {
            // Both old and new lists are non-empty, so only the appended range is announced: 20
            // old and 20 new rows insert positions 20 to 39, leaving the footer last.
            notifyItemRangeInserted(data.previousItems.size(), data.newItems.size());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == footerViewType) {
            return createFooterViewHolder(parent, viewType);
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == footerViewType) {
            bindFooter(holder, position, loadState);
        } else {
            // Unchecked cast: every non-footer row is created by createItemViewHolder, so it is a
            // VH.
            bindItemViewHolder((VH) holder, position);
        }

        if (shouldLoadNext(position)) {
            loadMoreListener.loadNextPage(false);
        }
    }

    /**
     * The last position is always the footer; all others get the default type 0 unless a subclass
     * overrides this.
     */
    @Override
    public int getItemViewType(int position) {
        // footer view
        if (position >= getItemCount() - 1) {
            return footerViewType;
        }
        return super.getItemViewType(position);
    }

    /**
     * A null or empty list gives zero rows, so no footer shows either; 20 items give 21 rows.
     */
    @Override
    public int getItemCount() {
        // footer view提示无更多内容 或者 加载更多 时显示
        return EmptyUtils.isEmpty(items) ? 0 : (items.size() + 1);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * True for the last four positions: with 21 rows, binding positions 17 to 20 requests a load.
     */
    protected boolean shouldLoadNext(int position) {
        return (position > getItemCount() - 5);
    }

    /**
     * 子类实现，创建item ViewHolder
     */
    protected abstract VH createItemViewHolder(@NonNull ViewGroup parent, int viewType);

    protected RecyclerView.ViewHolder createFooterViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new RecyclerView.ViewHolder(layoutInflater.inflate(PagingR.layout.paging_load_more_list_item, parent, false)) {
        };
    }

    protected void bindFooter(@NonNull RecyclerView.ViewHolder holder, int position, LoadState loadState) {
        // A null state is treated like loading the next page, so the spinner shows before any
        // state has been set.
        boolean delayLoading = loadState == null || loadState == LoadState.LOADING_NEXT;
        boolean delayFailedLoading = loadState != null && loadState == LoadState.LOAD_NEXT_FAILED;
        // Every state other than loading and failure shows the hint with the no-more-content text
        // and no click handler.
        String text = holder.itemView.getContext().getString(delayFailedLoading ? PagingR.string.click_retry_network_request : PagingR.string.no_more_content);

        ViewHelper2 h = ViewHelper2.of(holder.itemView);
        h.setVisibility(PagingR.id.paging_no_more_hint, delayLoading ? View.INVISIBLE : View.VISIBLE)
                .setVisibility(PagingR.id.paging_progress_bar, delayLoading ? View.VISIBLE : View.INVISIBLE)
                .setText(PagingR.id.paging_no_more_hint, text)
                .setOnClick(PagingR.id.paging_no_more_hint, delayFailedLoading ? v -> onRetryClick(h, v) : null);
    }

    /**
     * Switches the footer to the spinner and removes the click handler before requesting the
     * retry, so further taps do nothing until the footer is bound again.
     */
    private void onRetryClick(ViewHelper2 v, View view) {
        v.setVisibility(PagingR.id.paging_no_more_hint, View.INVISIBLE)
                .setVisibility(PagingR.id.paging_progress_bar, View.VISIBLE)
                .setOnClick(PagingR.id.paging_no_more_hint, null);
        loadMoreListener.loadNextPage(true);
    }

    /**
     * 子类实现，绑定item ViewHolder
     */
    protected abstract void bindItemViewHolder(@NonNull VH holder, int position);

    public interface LoadMoreListener {
        /**
         * 加载下一页
         *
         * @param isRetry 判断是正常加载 还是 加载失败 后进行重试
         */
        void loadNextPage(boolean isRetry);
    }
}

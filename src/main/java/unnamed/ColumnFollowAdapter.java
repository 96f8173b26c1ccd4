/*
 * Drives a paged RecyclerView list that mixes Column rows with FollowItem rows on top of
 * LoadMoreAdapter. getItemViewType tags each row by the runtime class of its item,
 * createItemViewHolder turns that tag into a ColumnViewHolder or a UserFollowsViewHolder, and
 * bindItemViewHolder feeds each item to its holder along with the click callbacks given at
 * construction. The last position is left to the base adapter. When the list is short, the footer
 * the base adapter binds has its no-more hint blanked.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Column;
import com.vallenix.android.moment.post.homepage.follow.UserFollowsViewHolder;
import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;
import com.vallenix.android.paging.LoadState;

public class ColumnFollowAdapter extends LoadMoreAdapter<BaseData, RecyclerView.ViewHolder> {

    /**
     * These callbacks are passed unchanged into every bound holder. Their Boolean results are not
     * read in this adapter.
     */
    private final Transformer<Column,Boolean> onColumnClick;
    private final Transformer<FollowItem, Boolean> onFollowClick;
    private final Transformer<FollowItem, Boolean> onUnfollowClick;

    public ColumnFollowAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener,
                               Transformer<Column,Boolean> onColumnClick,
                               Transformer<FollowItem, Boolean> onFollowClick,
                               Transformer<FollowItem, Boolean> onUnfollowClick) {
        super(loadMoreListener);
        this.onColumnClick = onColumnClick;
        this.onFollowClick = onFollowClick;
        this.onUnfollowClick = onUnfollowClick;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_COLUMN:
                return new ColumnViewHolder(parent);
            default:
                return new UserFollowsViewHolder(parent);
        }
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type, so a holder of any other
        // class is left unbound instead of failing a cast.
        if (holder instanceof ColumnViewHolder) {
            ((ColumnViewHolder) holder).bind((Column) getItem(position), onColumnClick);
        } else if (holder instanceof UserFollowsViewHolder) {
            ((UserFollowsViewHolder) holder).bind((FollowItem) getItem(position), onFollowClick, onUnfollowClick);
        }
    }

    /**
     * Tag for Column rows. Every other non-final row gets 0, which the default branch of
     * createItemViewHolder maps to UserFollowsViewHolder.
     */
    protected static final int TYPE_COLUMN = 1;
    @Override
    public int getItemViewType(int position) {
        // The last adapter position is never classified here and takes the base adapter's view
        // type. For example, with 8 positions, position 7 goes to super.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        } else if (getItem(position) instanceof Column) {
            return TYPE_COLUMN;
        } else {
            return 0;
        }
    }

    @Override
    protected void bindFooter(@NonNull RecyclerView.ViewHolder holder, final int position, final LoadState state) {
        super.bindFooter(holder, position, state);
        // The hint is cleared only when getItemCount() is below 10. For example, 6 gives empty
        // text, while 10 keeps whatever text the base adapter bound.
        if (getItemCount() < 10) { // 如果關注數少於10個，忽略「 沒有更多了」的提示
            ((TextView) holder.itemView.findViewById(R.id.paging_no_more_hint)).setText(null);
        }
    }
}

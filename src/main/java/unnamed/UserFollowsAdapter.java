/*
 * Shows follow or fan rows, binding each FollowItem into UserFollowsViewHolder with follow and
 * unfollow callbacks. createItemViewHolder and bindItemViewHolder delegate to protected hooks, so
 * a subclass can change how holders are created or bound without touching paging. When the list is
 * short, the footer's no-more hint is blanked.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.post.homepage.follow.UserFollowsViewHolder;
import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;
import com.vallenix.android.paging.LoadState;

/**
 * 用户关注和粉丝列表
 */

public class UserFollowsAdapter extends LoadMoreAdapter {

    private final Transformer<FollowItem,Boolean> onFollowClick;
    private final Transformer<FollowItem,Boolean> onUnfollowClick;

    public UserFollowsAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener,
            Transformer<FollowItem,Boolean> onFollowClick, Transformer<FollowItem,Boolean> onUnfollowClick) {
        super(loadMoreListener);
        this.onFollowClick = onFollowClick;
        this.onUnfollowClick = onUnfollowClick;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default hook ignores viewType, so every item row uses the same holder class.
        return createFollowHolder(parent, viewType);
    }

    protected UserFollowsViewHolder createFollowHolder(@NonNull ViewGroup parent,
                                                                int viewType) {
        return new UserFollowsViewHolder(parent);
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every item holder coming from createFollowHolder, whose return type
        // guarantees a UserFollowsViewHolder.
        bindFollowHolder((UserFollowsViewHolder) holder, position);
    }

    protected void bindFollowHolder(@NonNull UserFollowsViewHolder holder, int position) {
        holder.bind((FollowItem) getItem(position), onFollowClick, onUnfollowClick);
    }

    @Override
    protected void bindFooter(@NonNull RecyclerView.ViewHolder holder, final int position, final LoadState state) {
        super.bindFooter(holder, position, state);
        // The hint is cleared only when getItemCount() is below 10. For example, 4 gives empty
        // text, while 12 keeps the base adapter's text.
        if (getItemCount() < 10) { // 如果關注數少於10個，忽略「 沒有更多了」的提示
            ((TextView) holder.itemView.findViewById(R.id.paging_no_more_hint)).setText(null);
        }
    }
}

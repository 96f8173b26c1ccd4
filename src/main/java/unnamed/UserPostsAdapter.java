/*
 * Lists a user's posts in a paged RecyclerView, binding each Post into UserPostsViewHolder with
 * one shared action menu. The adapter keeps the PageResult it hands to the base adapter so
 * removePost and updatePost can find a post with equals and edit the list in place with matching
 * notifications. Holder creation and binding go through protected hooks that a subclass may
 * override.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.homepage.post.UserPostsViewHolder;

public class UserPostsAdapter extends LoadMoreAdapter {

    /**
     * Stored from the raw PageResult given to setPageResult, with its items expected to be Posts.
     */
    private PageResult<Post> pagedList;
    private final PostActionMenu postListener;

    public UserPostsAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener,
            PostActionMenu listener) {
        super(loadMoreListener);
        this.postListener = listener;
    }

    @Override
    public void setPageResult(PageResult pagedList) {
        super.setPageResult(pagedList);
        this.pagedList = pagedList;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default hook ignores viewType, so every item row uses UserPostsViewHolder.
        return createPostHolder(parent, viewType);
    }

    protected UserPostsViewHolder createPostHolder(@NonNull ViewGroup parent,
            int viewType) {
        return new UserPostsViewHolder(parent);
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPostHolder((UserPostsViewHolder) holder, position);
    }

    protected void bindPostHolder(@NonNull UserPostsViewHolder holder, int position) {
        holder.bind((Post) getItem(position), postListener);
    }

    public void removePost(Post post) {
        if (pagedList == null || CollectionUtils.isEmpty(pagedList.items)) {
            return;
        }
        // indexOf compares with equals, so the first equal post is the one removed.
        int i = pagedList.items.indexOf(post);
        if (i < 0) {
            return;
        }
        pagedList.items.remove(i);
        // When the last post is removed, a full rebind runs instead of a single-item removal.
        if (CollectionUtils.isNotEmpty(pagedList.items)) {
            notifyItemRemoved(i);
        } else {
            notifyDataSetChanged();
        }
    }

    public void updatePost(Post post) {
        if (post == null) {
            return;
        }
        if (pagedList == null || CollectionUtils.isEmpty(pagedList.items)) {
            return;
        }
        int i = pagedList.items.indexOf(post);
        if (i < 0) {
            return;
        }
        // State is copied into the stored Post rather than replacing it, so the list keeps its own
        // object.
        pagedList.items.get(i).copyState(post);
        notifyItemChanged(i);
    }
}

/*
 * Shows a post's detail as the first row, followed by its comments, with load-more paging from
 * LoadMoreAdapter. The adapter keeps its own reference to the PageResult so addComment,
 * replaceItem and delete can edit the item list in place and send matching RecyclerView
 * notifications. The check getItemCount() > 2 decides whether the detail row shows its comment
 * section, so edits that cross that line trigger a full rebind instead of a single-item notice.
 * The last bound detail holder is kept so that callers can ask it to pause video.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.detail.PostDetailViewHolder;
import com.vallenix.android.paging.LoadState;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情和评论的recyclerview。
 */

public class PostDetailCommentAdapter extends LoadMoreAdapter<BaseData, RecyclerView.ViewHolder> {

    /**
     * The last PostDetailViewHolder bound. It stays null until position 0 has been bound once.
     */
    private PostDetailViewHolder detailHolder;
    /**
     * The same object handed to the base adapter, so edits made through it change what the base
     * adapter reads.
     */
    private PageResult<BaseData> pagedList;
    private final PostActionMenu actionListener;
    private final CommentViewHolder.ViewHolderActionListener commentListener;
    /**
     * A single flag array shared by every comment row and passed into each bind, so its contents
     * persist across view recycling.
     */
    private final SparseBooleanArray expandedFlags = new SparseBooleanArray();

    public PostDetailCommentAdapter(LoadMoreAdapter.LoadMoreListener onLoadMore,
                                    PostActionMenu listener,
                                    CommentViewHolder.ViewHolderActionListener commentListener) {
        super(onLoadMore);
        this.actionListener = listener;
        this.commentListener = commentListener;
    }

    @Override
    public void setPageResult(PageResult<BaseData> pagedList) {
        super.setPageResult(pagedList);
        this.pagedList = pagedList;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // 1988 is the type getItemViewType gives position 0. Every other type gets a
            // CommentViewHolder.
            case 1988:
                return new PostDetailViewHolder(parent);
            default:
                return new CommentViewHolder(parent, true);
        }
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder v, int position) {
        if (v instanceof PostDetailViewHolder) {
            PostDetailViewHolder holder = (PostDetailViewHolder) v;
            holder.bind((Post) getItem(position), actionListener);
            // For example, a count of 2 hides the comment section and a count of 3 shows it.
            holder.setCommentsVisible(getItemCount() > 2);
            detailHolder = holder;
        } else if (v instanceof CommentViewHolder) {
            ((CommentViewHolder) v).bind((Comment) getItem(position), expandedFlags, commentListener, position);
        }
    }

    @Override
    protected void bindFooter(@NonNull RecyclerView.ViewHolder holder, int position, LoadState loadState) {
        super.bindFooter(holder, position, loadState);
        // The footer is bound by the base adapter and then hidden, so no load state is shown below
        // the comments.
        holder.itemView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // 第一项固定为帖子详情
        if (position == 0) {
            return 1988;
        }
        // Positions after 0 take the base adapter's type, and any type other than 1988 becomes a
        // CommentViewHolder.
        return super.getItemViewType(position);
    }

    public int addComment(Comment parent, Comment comment) {
        // With no list or an empty list, not even the post row exists, so nothing is inserted and
        // 0 is returned.
        if (pagedList == null || CollectionUtils.isEmpty(pagedList.items)) {
            return 0;
        } else if (parent == null) {
            // A top-level comment goes to index 1, directly below the post, so the newest comment
            // is listed first.
            pagedList.items.add(1, comment);
            int pos = 1;
            // A count of exactly 3 after the insert crosses the getItemCount() > 2 line used by
            // the detail row, so every row rebinds and that row shows its comments. Larger counts
            // only animate the insert.
            if (getItemCount() == 3) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(pos);
            }
            return pos;
        } else {
            // The reply is prepended to the parent's child list, or becomes a new one-element
            // list, and the parent's child count goes up by one.
            if (!CollectionUtils2.isEmpty(parent.getChildComments())) {
                parent.getChildComments().add(0, comment);
            } else {
                List<Comment> childComments = new ArrayList<>();
                childComments.add(comment);
                parent.setChildComments(childComments);
            }
            parent.setChildCommentNum(parent.getChildCommentNum() + 1);
            // The parent is found with indexOf (equals). If it is not in the list, a full refresh
            // runs and the returned position is clamped to 0.
            int pos = pagedList.items.indexOf(parent);
            if (pos < 0) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(pos);
            }
            return Math.max(0, pos);
        }
    }

    public void replaceItem(BaseData oldItem) {
        if (pagedList == null || pagedList.items == null || oldItem == null) {
            return;
        }
        int pos = pagedList.items.indexOf(oldItem);
        if (pos < 0) {
            return;
        }
        // The net effect puts oldItem in place of the equal element at pos. For example, [P, A, B]
        // with oldItem A' equal to A becomes [P, A', A, B] and then [P, A', B].
        pagedList.items.add(pos, oldItem);
        pagedList.items.remove(pos + 1);
        notifyItemChanged(pos);
    }

    public void delete(BaseData item) {
        if (pagedList == null || pagedList.items == null || item == null) {
            return;
        }
        int pos = pagedList.items.indexOf(item);
        if (pos < 0) {
            return;
        }
        pagedList.items.remove(pos);
        // While more than 2 items remain, the removal animates. At 2 or fewer, the detail row
        // crosses the threshold, so every row rebinds.
        if (getItemCount() > 2) {
            notifyItemRemoved(pos);
        } else {
            notifyDataSetChanged();
        }
    }

    public boolean isPostDetailReady() {
        // True only when a detail holder has been bound and its pauseVideoIfPlaying returns true;
        // it is false before the first bind.
        return detailHolder != null && detailHolder.pauseVideoIfPlaying();
    }
}

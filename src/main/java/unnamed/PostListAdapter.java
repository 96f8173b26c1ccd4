/*
 * Displays a paged list of posts in a RecyclerView on top of LoadMoreAdapter, binding each row
 * through a PostViewHolder together with the shared PostActionMenu. setPageResult also keeps the
 * page result locally, so updatePost can find the matching post, copy the new state onto the
 * stored instance and redraw only that row.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.list.viewholder.PostViewHolder;
import com.vallenix.android.moment.post.data.Post;

public class PostListAdapter extends LoadMoreAdapter {

    private final PostActionMenu postActions;
    /**
     * 保存动态数据集的引用，用来在更新动态状态后刷新对应条目。
     */
    private PageResult<Post> dataList;

    public PostListAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener,
                           PostActionMenu postActions) {
        super(loadMoreListener);
        this.postActions = postActions;
    }

    @Override
    public void setPageResult(PageResult pageResult) {
        super.setPageResult(pageResult);
        dataList = pageResult;
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast is valid because every item holder comes from createPostHolder, whose declared
        // return type is PostViewHolder.
        bindPostHolder((PostViewHolder) viewHolder, i);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createPostHolder(viewGroup, i);
    }

    protected PostViewHolder createPostHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is ignored, so every item row uses the same holder type.
        return new PostViewHolder(viewGroup);
    }

    protected void bindPostHolder(@NonNull PostViewHolder holder, int position) {
        Post post = (Post) getItem(position);
        holder.bind(post, postActions);
    }

    public void updatePost(Post post) {
        if (post == null) {
            return;
        }

        if (dataList == null || CollectionUtils.isEmpty(dataList.items)) {
            return;
        }
        // indexOf matches through Post's equals, so the argument may be a different instance of
        // the same post. The stored object keeps its identity and receives the new state, and its
        // index in items is the position passed to notifyItemChanged. A post that is not found
        // leaves the list untouched.
        int index = dataList.items.indexOf(post);
        if (index < 0) {
            return;
        }
        Post who = dataList.items.get(index);
        who.copyState(post);
        notifyItemChanged(index);

    }

}

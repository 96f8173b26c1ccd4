/*
 * Mixes posts and articles in one load-more list and picks a view holder by the runtime type of
 * each item. It binds posts with the post menu callbacks and articles with ArticleActions. It
 * keeps its own reference to the latest PageResult so that replaceArticle and replacePost can swap
 * a single item in place and refresh only that row.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.list.viewholder.PostViewHolder;
import com.vallenix.android.moment.post.data.Post;

public class ColumnFeedAdapter extends LoadMoreAdapter<BaseData, RecyclerView.ViewHolder> {

    private final PostActionMenu postCallback;
    private final ArticleActions articleActions;

    public ColumnFeedAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener, ArticleActions articleActions, PostActionMenu postCallback) {
        super(loadMoreListener);
        this.postCallback = postCallback;
        this.articleActions = articleActions;
    }

    @Override
    public void setPageResult(PageResult<BaseData> pageResult) {
        super.setPageResult(pageResult);
        // The result is stored after the superclass processes it, so the replace methods edit the
        // same items list the adapter shows.
        state = pageResult;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                return new PostViewHolder(parent);
            }
            case 2: {
                return new ArticleViewHolder(parent);
            }
        }
        // Unknown view types get an empty placeholder holder, so such rows draw nothing instead of
        // crashing.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder) {
            ((PostViewHolder) holder).bind((Post) getItem(position), postCallback);
        } else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind((Article) getItem(position), articleActions);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The final position is always handed to the superclass, so the load-more row's type wins
        // over any item type.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        if (getItem(position) instanceof Article) {
            return 2;
        } else if (getItem(position) instanceof Post) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    private PageResult<BaseData> state;

    public void replaceArticle(Article newArticle) {
        if (state == null || newArticle == null) {
            return;
        }
        // indexOf matches by equals, so the new object replaces the old entry it equals, and the
        // method does nothing if no such entry exists.
        int index = state.items.indexOf(newArticle);
        if (index < 0) {
            return;
        }
        // Inserting at the index and then removing index + 1 swaps the entry. With [a, b, c] and
        // b' at index 1, the list becomes [a, b', b, c] and then [a, b', c].
        state.items.add(index, newArticle);
        state.items.remove(index + 1);
        notifyItemChanged(index);
    }

    public void replacePost(Post newPost) {
        if (state == null || newPost == null) {
            return;
        }
        int index = state.items.indexOf(newPost);
        if (index < 0) {
            return;
        }
        state.items.add(index, newPost);
        state.items.remove(index + 1);
        notifyItemChanged(index);
    }
}

/*
 * Renders a user's favorites as article, post or question rows, choosing the holder from each
 * Favorite's type code. The adapter keeps the PageResult it is given so removePost and refreshPost
 * can find a post favorite by id and drop or update it in place with a matching notification. An
 * empty list, and any position past the items, take the base adapter's view type.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.list.QuestionViewHolder;
import com.vallenix.android.moment.list.viewholder.PostViewHolder;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.homepage.favorite.Favorite;

public class UserFavoritesAdapter extends LoadMoreAdapter<Favorite, RecyclerView.ViewHolder> {

    /**
     * The same result object passed to the base adapter, so removals here change what it reads.
     */
    private PageResult<Favorite> pagedList;
    private final ArticleActions articleListener;
    private final PostActionMenu postListener;
    private final QuestionActions questionListener;

    public UserFavoritesAdapter(LoadMoreListener loadMoreListener,
                                ArticleActions articleListener,
                                PostActionMenu listener,
                                QuestionActions questionListener) {
        super(loadMoreListener);
        this.articleListener = articleListener;
        this.postListener = listener;
        this.questionListener = questionListener;
    }

    @Override
    public void setPageResult(PageResult<Favorite> pageResult) {
        super.setPageResult(pageResult);
        pagedList = pageResult;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: // article
                return new ArticleViewHolder(parent);
            case 3: // post
                return new PostViewHolder(parent);
            case 5: // question
                return new QuestionViewHolder(parent);
            // Unknown type codes get an empty plain View. Such a row draws nothing, and
            // bindItemViewHolder skips it because it matches none of its branches.
            default:
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
        }
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder) {
            ((PostViewHolder) holder).bind(getItem(position).getPost(), postListener);
        } else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind(getItem(position).getArticle(), articleListener);
        } else if (holder instanceof QuestionViewHolder) {
            ((QuestionViewHolder) holder).bindQuestion(getItem(position).getQuestion(), questionListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (pagedList == null || CollectionUtils.isEmpty(pagedList.items)) {
            return super.getItemViewType(position);
        }
        // For example, with 5 items, positions 0 to 4 use getType() and position 5 uses the base
        // type.
        if (pagedList.items.size() > position) {
            return pagedList.items.get(position).getType();
        } else {
            return super.getItemViewType(position);
        }
    }

    public void removePost(Post post) {
        int i = findPostPosition(post);
        if (i < 0) {
            return;
        }
        // Reaching this line means findPostPosition returned 0 or more, which it does only when
        // pagedList and its items are present.
        pagedList.items.remove(i);
        notifyItemRemoved(i);
    }

    public void refreshPost(Post post) {
        int i = findPostPosition(post);
        if (i < 0) {
            return;
        }
        // State is copied into the stored Post, so the bound item keeps its identity. A favorite
        // without a post is left unchanged.
        Post oldPost = pagedList.items.get(i).getPost();
        if (oldPost == null) {
            return;
        }
        oldPost.copyState(post);
        notifyItemChanged(i);
    }

    private int findPostPosition(Post post) {
        if (post == null || pagedList == null || CollectionUtils.isEmpty(pagedList.items)) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < pagedList.items.size(); i++) {
            Favorite item = pagedList.items.get(i);
            // Matches by id only among type-3 favorites. The first match wins, so a later
            // duplicate is never touched.
            if (item.getType() == 3 && item.getPost() != null && item.getPost().getId() == post.getId()) {
                index = i;
                break;
            }
        }
        return index;
    }
}

/*
 * Drives a recommendation feed RecyclerView on top of LoadMoreAdapter, mixing banners, a last-read
 * marker, articles, posts and questions. getItemViewType maps each item to one of five private
 * view type ids, and createItemViewHolder builds the matching holder. bindItemViewHolder binds the
 * content, passes the matching callback set, and hides a row's divider when the next row is the
 * last-read marker. The adapter keeps its own reference to the PageResult it was given. Later
 * updates, refreshes and removals edit that result's items list in place and notify the same
 * index, so list indices serve directly as adapter positions.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.list.QuestionViewHolder;
import com.vallenix.android.moment.list.data.Attribute;
import com.vallenix.android.moment.list.data.RecommendBanner;
import com.vallenix.android.moment.list.data.RecommendInfo;
import com.vallenix.android.moment.list.viewholder.PostViewHolder;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.question.data.Question;

public class RecommendAdapter extends LoadMoreAdapter<BaseData, RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in createItemViewHolder. They must
     * differ from each other for rows to get the right holder.
     */
    private final int typeBanner = 1986;
    private final int typeLastRead = 1987;
    private final int typeArticle = 1988;
    private final int typePost = 1989;
    private final int typeQuestion = 1990;

    private final PostActionMenu postCallback;
    private final ArticleActions articleCallback;
    private final QuestionActions questionCallback;

    /**
     * Called with a fixed argument when the last-read marker is tapped.
     */
    private final Transformer<Integer, Boolean> loadMoreCallback;

    /**
     * The same object that is passed to super.setPageResult. The update and remove methods change
     * its items list directly.
     */
    private PageResult<BaseData> pageResult;

    public RecommendAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener,
                            ArticleActions articleCallback,
                            PostActionMenu postCallback,
                            QuestionActions questionCallback,
                            Transformer<Integer, Boolean> loadMoreCallback) {
        super(loadMoreListener);
        this.postCallback = postCallback;
        this.articleCallback = articleCallback;
        this.questionCallback = questionCallback;
        this.loadMoreCallback = loadMoreCallback;
    }

    @Override
    public void setPageResult(PageResult<BaseData> pageResult) {
        // Any previousItems are cleared before the result is handed to the base class. This
        // changes the caller's object, not a copy.
        if (CollectionUtils.isNotEmpty(pageResult.previousItems)) {
            pageResult.previousItems.clear();
        }
        super.setPageResult(pageResult);
        this.pageResult = pageResult;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case typeBanner:
                // Banner and last-read rows need no behavior of their own, so an anonymous
                // ViewHolder subclass wraps the inflated layout. Inflating with attachToRoot false
                // leaves attaching to RecyclerView.
                return new RecyclerView.ViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.moment_list_recommend_banner_view,
                                        parent, false)) {
                };
            case typeLastRead:
                return new RecyclerView.ViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.moment_list_last_read_view, parent, false)) {};
            case typeArticle:
                return new ArticleViewHolder(parent);
            case typePost:
                return new PostViewHolder(parent);
            case typeQuestion:
                return new QuestionViewHolder(parent);
            // Unknown view types also get a question holder.
            default:
                return new QuestionViewHolder(parent);
        }
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder) {
            ((PostViewHolder)holder).bind(((RecommendInfo)getItem(position)).getPost(), postCallback);
            // The divider under a content row is hidden when the next row is the last-read marker
            // and shown otherwise. It is set both ways because recycled rows keep their previous
            // visibility. For the final row, position + 1 falls where getItemViewType defers to
            // the base class.
            View divider = holder.itemView.findViewById(R.id.divider);
            if (getItemViewType(position + 1) == typeLastRead) {
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
            else {
                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder)holder).bind(((RecommendInfo)getItem(position)).getArticle(), articleCallback);
            View divider = holder.itemView.findViewById(R.id.divider);
            if (getItemViewType(position + 1) == typeLastRead) {
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
            else {
                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (holder instanceof QuestionViewHolder) {
            ((QuestionViewHolder)holder).bindQuestion(((RecommendInfo)getItem(position)).getQuestion(), questionCallback);
            View divider = holder.itemView.findViewById(R.id.divider);
            if (getItemViewType(position + 1) == typeLastRead) {
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
            else {
                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }

        // Banner and last-read rows use plain holders, so their content and clicks are set here by
        // view type instead of by holder class.
        if (getItemViewType(position) == typeBanner) {
            RecommendBanner recommendBanner = (RecommendBanner) getItem(position);
            TextView bannerView = holder.itemView.findViewById(R.id.title);
            if (bannerView != null) {
                bannerView.setText(recommendBanner.getContent());
            }
            holder.itemView.setOnClickListener(v -> onBannerClick(recommendBanner, holder, v));
        }
        else if (getItemViewType(position) == typeLastRead) {
            holder.itemView.setOnClickListener(v -> onLastReadClick(v));
        }
    }

    private static void onBannerClick(RecommendBanner recommendBanner, RecyclerView.ViewHolder holder, View v) {
        // Banner types 1 and 2 each log their own event id, and any other type logs a third.
        if (recommendBanner.getBannerType() == 1) {
            Statistics2.logEventWithId(30060004L);
        } else if (recommendBanner.getBannerType() == 2) {
            Statistics2.logEventWithId(30060002L);
        } else {
            Statistics2.logEventWithId(30050017L);
        }

        // Web links open the in-app browser route with a fixed title, and anything else is passed
        // to the router as a URL. The jump URL must be non-null here.
        String jumpUrl = recommendBanner.getJumpUrl();
        if (jumpUrl.startsWith("http://")
                || jumpUrl.startsWith("https://")) {
            Router.getInstance().open(holder.itemView.getContext(), new ApiRequest.Builder()
                    .setUrl("/browser")
                    .addParam("title", "问答规则说明")
                    .addParam("url", jumpUrl).build());
        }
        else{
            Router.getInstance().openUrl(holder.itemView.getContext(), jumpUrl);
        }
    }

    /**
     * Logs the tap, then calls the load-more callback with a fixed argument of 5.
     */
    private void onLastReadClick(View v) {
        Statistics2.logEventWithId(30020003L);
        loadMoreCallback.apply(5);
    }

    @Override
    protected boolean shouldLoadNext(int position) {
        // Loading starts once the position is within the last two items. With 20 items, positions
        // 18 and 19 qualify.
        return position > getItemCount() - 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The final position is always typed by the base class, whatever item sits there.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        BaseData data = getItem(position);
        if (data instanceof RecommendBanner) {
            return typeBanner;
        }
        // The last-read marker is matched by identity with the shared RecommendList.noNewPostsItem
        // instance, not by its class.
        if (data == RecommendList.noNewPostsItem) {
            return typeLastRead;
        }
        if (data instanceof RecommendInfo) {
            // RecommendInfo type 3 maps to a post, 1 to an article and 5 to a question. Any other
            // type falls through to the base class's type.
            int type = ((RecommendInfo)data).getType();
            if (type == 3) {
                return typePost;
            }
            else if (type == 1) {
                return typeArticle;
            }
            else if (type == 5) {
                return typeQuestion;
            }
        }

        return super.getItemViewType(position);
    }

    public void updateAttribute(Attribute attribute) {
        if (this.pageResult == null || attribute == null) {
            return;
        }
        // Attribute types use the same codes as RecommendInfo: 1 for article, 3 for post and 5 for
        // question. Other types are ignored.
        switch (attribute.getType()) {
            case 1:
                updateArticleAttribute(attribute);
                break;
            case 3:
                updatePostAttribute(attribute);
                break;
            case 5:
                updateQuestionAttribute(attribute);
                break;
        }
    }

    private void updateArticleAttribute(Attribute attribute) {
        for (BaseData data : this.pageResult.items) {
            if (!(data instanceof RecommendInfo)) {
                continue;
            }
            RecommendInfo recommendInfo = (RecommendInfo) data;
            if (recommendInfo.getType() != 1) {
                continue;
            }
            Article article = recommendInfo.getArticle();
            // Only the first matching article is updated. Its favorite flag, like flag, like count
            // and comment count are copied from the attribute, and then the row is refreshed.
            if (article.getId() == attribute.getId()) {
                article.setFavor(attribute.isFavorite());
                article.setLike(attribute.isLike());
                article.setLikeNum(attribute.getLikeNum());
                article.setCommentNum(attribute.getCommentNum());
                recommendInfo.setArticle(article);
                refreshItem(data);
                break;
            }
        }
    }

    private void updatePostAttribute(Attribute attribute) {
        for (BaseData data : this.pageResult.items) {
            if (!(data instanceof RecommendInfo)) {
                continue;
            }
            RecommendInfo recommendInfo = (RecommendInfo) data;
            if (recommendInfo.getType() != 3) {
                continue;
            }

            Post post = recommendInfo.getPost();
            if (post.getId() == attribute.getId()) {
                post.setFavored(attribute.isFavorite());
                post.setLiked(attribute.isLike());
                post.setLikeNum(attribute.getLikeNum());
                post.setCommentNum(attribute.getCommentNum());
                recommendInfo.setPost(post);
                refreshItem(data);
                break;
            }
        }
    }

    private void updateQuestionAttribute(Attribute attribute) {
        for (BaseData data : this.pageResult.items) {
            if (!(data instanceof RecommendInfo)) {
                continue;
            }
            RecommendInfo recommendInfo = (RecommendInfo) data;
            if (recommendInfo.getType() != 5) {
                continue;
            }
            Question question = recommendInfo.getQuestion();
            // Questions take the like flag and the counts, but no favorite flag.
            if (question.getId() == attribute.getId()) {
                question.setIsLiked(attribute.isLike());
                question.setLikeNum(attribute.getLikeNum());
                question.setCommentNum(attribute.getCommentNum());
                recommendInfo.setQuestion(question);
                refreshItem(data);
                break;
            }
        }
    }

    public void refreshItem(BaseData data) {
        if (this.pageResult == null || data == null) {
            return;
        }
        // indexOf compares with equals, so the first equal item is the one refreshed.
        int index = this.pageResult.items.indexOf(data);
        if (index < 0) {
            return;
        }
        // Inserting the same object at index pushes the old entry to index + 1, which is then
        // removed, so size and order stay the same. Refreshing B in A, B, C gives A, B, B, C and
        // then A, B, C, and notifyItemChanged(1) rebinds that row.
        this.pageResult.items.add(index, data);
        this.pageResult.items.remove(index + 1);
        notifyItemChanged(index);
    }

    public void removePostItem(Post post) {
        if (this.pageResult == null || CollectionUtils.isEmpty(this.pageResult.items)) {
            return;
        }

        // Each remove method returns right after removing an item, so the for-each loop never
        // continues over the list it has just modified.
        for (BaseData data : this.pageResult.items) {
            if (!(data instanceof RecommendInfo)) {
                continue;
            }
            RecommendInfo recommendInfo = (RecommendInfo) data;
            if (recommendInfo.getType() == 3
                    && recommendInfo.getPost().getId() == post.getId()) {
                // The for-each loop has no counter, so the index is looked up with indexOf. The
                // same value is then used as the adapter position to notify.
                int index = this.pageResult.items.indexOf(data);
                if (index < 0) {
                    return;
                }
                this.pageResult.items.remove(index);
                notifyItemRemoved(index);
                return;
            }
        }
    }

    public void removeArticleItem(Article article) {
        if (this.pageResult == null || CollectionUtils.isEmpty(this.pageResult.items)) {
            return;
        }

        for (BaseData data : this.pageResult.items) {
            if (!(data instanceof RecommendInfo)) {
                continue;
            }
            RecommendInfo recommendInfo = (RecommendInfo) data;
            if (recommendInfo.getType() == 1
                    && recommendInfo.getArticle().getId() == article.getId()) {
                int index = this.pageResult.items.indexOf(data);
                if (index < 0) {
                    return;
                }
                this.pageResult.items.remove(index);
                notifyItemRemoved(index);
                return;
            }
        }
    }

    public void removeQuestionItem(Question question) {
        if (this.pageResult == null || CollectionUtils.isEmpty(this.pageResult.items)) {
            return;
        }

        for (BaseData data : this.pageResult.items) {
            if (!(data instanceof RecommendInfo)) {
                continue;
            }
            RecommendInfo recommendInfo = (RecommendInfo) data;
            if (recommendInfo.getType() == 5
                    && recommendInfo.getQuestion().getId() == question.getId()) {
                int index = this.pageResult.items.indexOf(data);
                if (index < 0) {
                    return;
                }
                this.pageResult.items.remove(index);
                notifyItemRemoved(index);
                return;
            }
        }
    }
}

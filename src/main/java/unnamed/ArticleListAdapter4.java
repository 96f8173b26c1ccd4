/*
 * Displays a paged list of articles in a RecyclerView on top of LoadMoreAdapter, binding each row
 * through an ArticleViewHolder that receives the shared ArticleActions. setPageResult also keeps
 * the page result locally, so updateArticle can find an article in it, copy new state onto the
 * stored instance and redraw only that row.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.article.model.Article;

public class ArticleListAdapter4 extends LoadMoreAdapter {

    private final ArticleActions articleActions;
    /**
     * 保存文章数据集的引用，用来在更新文章状态后刷新对应条目。
     */
    private PageResult<Article> dataList;

    public ArticleListAdapter4(LoadMoreListener loadMoreListener,
                               ArticleActions articleActions) {
        super(loadMoreListener);
        this.articleActions = articleActions;
    }

    @Override
    public void setPageResult(PageResult pageResult) {
        super.setPageResult(pageResult);
        dataList = pageResult;
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast is valid because every item holder comes from createArticleHolder, whose
        // declared return type is ArticleViewHolder.
        bindArticleHolder((ArticleViewHolder) viewHolder, i);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createArticleHolder(viewGroup, i);
    }

    protected ArticleViewHolder createArticleHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is ignored, so every item row uses the same holder type.
        return new ArticleViewHolder(viewGroup);
    }

    protected void bindArticleHolder(@NonNull ArticleViewHolder holder, int position) {
        Article article = (Article) getItem(position);
        holder.bind(article, articleActions);
    }

    public void updateArticle(Article article) {
        if (article == null) {
            return;
        }

        if (dataList == null || CollectionUtils.isEmpty(dataList.items)) {
            return;
        }

        // indexOf matches through Article's equals, so the argument can be a separate instance
        // describing the same article. The stored instance keeps its identity and receives the new
        // state, and the index in items is used as the position to redraw. An unmatched article
        // changes nothing.
        int index = dataList.items.indexOf(article);
        if (index >= 0) {
            Article internalArticle = dataList.items.get(index);
            internalArticle.copyState(article);
            notifyItemChanged(index);
        }
    }

}

/*
 * Load-more list adapter for articles. The base class drives row creation and binding through the
 * item hooks, which hand off to protected article hooks that subclasses may override. Each row
 * binds an Article with the shared actions and then hides its follow button, and the footer's
 * no-more hint is blanked for short lists.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.paging.LoadState;

public class ArticleListAdapter2 extends LoadMoreAdapter {
    private final ArticleActions actions;
    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder v, int position) {
        bindArticleHolder((ArticleViewHolder) v, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createArticleHolder(parent, viewType);
    }

    public ArticleListAdapter2(LoadMoreListener listener, ArticleActions actions) {
        super(listener);
        this.actions = actions;

    }

    protected ArticleViewHolder createArticleHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArticleViewHolder(parent);
    }

    /**
     * getItem is cast to Article, so every non-footer item must be an Article.
     */
    protected void bindArticleHolder(@NonNull ArticleViewHolder viewHolder, int position) {
        viewHolder.bind((Article) getItem(position), actions);
        viewHolder.hideFollowButton();
    }

    @Override
    protected void bindFooter(@NonNull RecyclerView.ViewHolder v, int position, LoadState state) {
        super.bindFooter(v, position, state);
        // The base footer is bound first; then, when the adapter reports fewer than 20 items, e.g.
        // 12, its no-more hint text is set to null.
        if (this.getItemCount() < 20) {
            View view = v.itemView.findViewById(AppResources2.IdRes2.paging_no_more_hint);
            TextView textView = (TextView) view;
            textView.setText(null);
        }
    }
}

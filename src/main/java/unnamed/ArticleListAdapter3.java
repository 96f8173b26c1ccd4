/*
 * Shows Article items in a header/footer list, building each row in code as an ArticleItemView and
 * marking whether that article is the one currently playing audio.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.article.view.ArticleItemView;

public class ArticleListAdapter3 extends HeaderFooterAdapter<Article> {

    public ArticleListAdapter3(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return 0;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View recycleItemView, ViewGroup parent) {
        // A fresh ArticleItemView is created on every call and recycleItemView is ignored, so
        // getItemLayoutId's 0 is not used here.
        return new ArticleItemView(context);
    }

    @Override
    protected void bindItemView(int position, View view) {
        Article article = getItem(position);
        // Recomputed on every bind so the flag follows the player. It is true only when this
        // article is the current one and playback is active.
        article.isPlaying =
                AudioPlayerManager.getInstance().isCurrent(article)
                        && AudioPlayerManager.getInstance().isPlaying();
        ((ArticleItemView) view).setArticle(article);
    }
}

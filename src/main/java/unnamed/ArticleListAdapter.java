/*
 * List adapter that shows each Article in a newly built ArticleItemView and, on every bind, sets
 * the article's isPlaying flag from the audio player singleton so the row reflects current
 * playback.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.module.feed.view.ArticleItemView;

public class ArticleListAdapter extends HeaderFooterAdapter<Article> {
    private boolean showAudioControl;

    public ArticleListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
        return new ArticleItemView(context);
    }

    @Override
    protected void bindItemView(int position, View itemView) {
        // An article counts as playing only if it is the player's current article and audio is
        // actually running.
        Article article = getItem(position);

        // 从playbackListener拿到的事件都在主线程上，可以直接访问article.isPlaying
        article.isPlaying = ArticleAudioPlayer.getInstance().isCurrentArticle(article)
            && ArticleAudioPlayer.getInstance().isPlaying();
        ((ArticleItemView)itemView).fillItem(article, showAudioControl);
    }

    /**
     * No layout id is supplied; createItemView builds the row view in code.
     */
    @Override
    protected int getItemLayoutId() {
        return 0;
    }

}

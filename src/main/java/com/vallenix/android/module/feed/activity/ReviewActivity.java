/*
 * Shows a paged list of articles awaiting review. Each request asks for pageSize articles older
 * than the update time of the last one loaded, and appends them to articles. onCreate first builds
 * the adapter and the click and load-more listeners, then loads the first page from cursor 0.
 * Tapping an audio article toggles playback in the shared ArticleAudioPlayer; any other article is
 * routed by its content URL. An empty result shows an empty view. A 403 response closes the screen
 * with a toast.
 */
package com.vallenix.android.module.feed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources5;
import unnamed.ApiRequest;
import unnamed.ArticleAudioPlayer;
import unnamed.ArticleByIdRequest;
import unnamed.ArticleListAdapter;
import unnamed.CollectionUtils2;
import unnamed.LoadMoreListener;
import unnamed.Router;
import unnamed.UiHelper;

@Deprecated
public class ReviewActivity extends BaseAudioActivity {

    /**
     * Static, so every instance requests the same number of articles per page.
     */
    private static int pageSize = 15;

    @BindView
    RelativeLayout container;

    @BindView
    ListViewWithLoadMore listView;
    private ArticleListAdapter adapter;

    /**
     * Holds every page loaded so far; updateEmptyState hands this list to the adapter.
     */
    private List<Article> articles = new ArrayList<Article>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup must precede the first load so the response finds the adapter and list ready.
        onSwipeDown();
        onSwipeUp();
    }

    @Override
    protected RelativeLayout getContainerLayout() {
        return container;
    }

    @Override
    public int getLayoutId() {
        return AppResources5.Layouts.feed_review_activity;
    }

    @Override
    protected void onAudioUpdated() {
        super.onAudioUpdated();
        // The adapter is null until onSwipeDown runs, so audio updates that arrive earlier are
        // ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onSwipeDown() {
        adapter = new ArticleListAdapter(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                listView.setLoading(true);
                // The cursor is the update time of the last loaded article, or 0 when nothing has
                // loaded yet.
                if (articles.size() > 0) {
                    loadArticles(articles.get(articles.size() - 1).getUpdateTime(), pageSize);
                } else {
                    loadArticles(0, pageSize);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps at or beyond the list's count have no article behind them and are ignored.
                if (position >= listView.getCount()) {
                    return;
                }
                Article article = (Article) adapter.getItem(position);
                // content type 4 is an audio article
                if (4 == article.getContentType() && null != article.getAudio()) {
                    // A tap on the article already in the player pauses or resumes it; a tap on
                    // another article starts playing that one.
                    if(ArticleAudioPlayer.getInstance().isCurrentArticle(article)) {
                        if(ArticleAudioPlayer.getInstance().isPlaying()) {
                            ArticleAudioPlayer.getInstance().pause();
                        }else {
                            ArticleAudioPlayer.getInstance().resume();
                        }
                    }else {
                        ArticleAudioPlayer.getInstance().play(article);
                    }
                    // Redraws the rows' audio state right after the player changes.
                    refreshAudioView();
                } else {
                    // Opens the article's content URL and passes the article itself as a
                    // parameter.
                    Router.getInstance().route(getActivity(), new ApiRequest.Builder()
                            .setUrl(article.getContentURL())
                            .addParam("article", article)
                            .addParam("uri",article.getContentURL())
                            .build());
                }
            }
        });
    }

    private void onSwipeUp() {
        loadArticles(0, pageSize);
    }

    private void loadArticles(long lastArticleUpdateTime, int pageSize) {
        new ArticleByIdRequest(lastArticleUpdateTime, pageSize) {
            @Override
            public void onSuccess(List<Article> articles) {
                super.onSuccess(articles);
                // A null page adds nothing; a null or empty page also removes the footer, which
                // ends paging.
                if (articles != null) {
                    ReviewActivity.this.articles.addAll(articles);
                }
                if (CollectionUtils2.isEmpty(articles)) {
                    listView.clearLoadMoreView();
                }
                updateEmptyState();
            }

            @Override
            public void onFailed(ApiException e) {
                if (e instanceof HttpStatusException) {
                    HttpStatusException httpStatusException = (HttpStatusException) e;
                    // A 403 means the user may not review. The screen closes and the base failure
                    // handling is skipped.
                    if (httpStatusException.getStatusCode() == 403) {
                        UiHelper.showToast("你没有权限");
                        ReviewActivity.this.finish();
                        return;
                    }
                }
                super.onFailed(e);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and failure alike, so the load-more spinner always stops.
                listView.setLoading(false);
            }
        }.call(this);
    }

    private void updateEmptyState() {
        // With no articles, load-more is also cleared so an empty screen does not keep asking for
        // pages.
        if (articles.size() == 0) {
            listView.clearLoadMoreView();
            UiHelper.showEmptyView(container, "没有需要审核的文章，可以下班了");
        } else {
            UiHelper.hideEmptyView(container);
            // The adapter receives the whole accumulated list, not just the latest page.
            adapter.setItems(articles);
            adapter.notifyDataSetChanged();
        }
    }
}

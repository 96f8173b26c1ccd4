/*
 * Lists articles that wait for review, page by page, and lets a reviewer open or play each one.
 * onCreate sets up the list and its listeners, then asks for the first page. Each later page is
 * requested with the update time of the last article held as a cursor. Every page is appended to
 * one shared list, which is handed to the adapter after each load. Audio articles are played
 * through the shared AudioPlayerManager rather than opened. The base class's audio bar and
 * playback callbacks refresh the list through refreshContent.
 */
package com.vallenix.android.moment.article.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources2;
import unnamed.ApiRequest;
import unnamed.ArticleListAdapter3;
import unnamed.ArticlePreviewListRequest;
import unnamed.AudioPlayerManager;
import unnamed.CollectionUtils2;
import unnamed.LoadMoreListener;
import unnamed.Router;
import unnamed.UiHelper;

@Route("/article/review/list")
public class ArticleReviewActivity extends BaseAudioActivity {
    /**
     * The number of articles asked for in each request, for both the first page and each later
     * one.
     */
    private static int pageSize = 15;

    @BindView
    RelativeLayout container;
    @BindView
    ListViewWithLoadMore listView;

    private ArticleListAdapter3 adapter;
    /**
     * Holds every loaded page in order. It is never cleared, so it only grows while the activity
     * lives.
     */
    private List<Article> articles = new ArrayList<Article>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListView();
        // The list and its adapter must exist before the first request, because the callbacks
        // write to them.
        loadFirstPage();
    }

    @Override
    protected RelativeLayout getContainer() {
        return container;
    }

    @Override
    public int getLayoutId() {
        return AppResources2.LayoutRes2.moment_article_review_activity;
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // The base class registers its playback listener in super.onCreate, before initListView
        // creates the adapter, so this hook can run while the adapter is still null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initListView() {
        adapter = new ArticleListAdapter3(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                listView.setLoading(true);
                // The last held article's update time is the cursor for the next page. For
                // example, after 15 articles the 15th article's time is sent. With no articles, 0
                // is sent, the same as the first page.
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
                // A position at or past the list's count is ignored, so the adapter is never asked
                // for it.
                if (position >= listView.getCount()) {
                    return;
                }
                Article article = adapter.getItem(position);

                // Content type 4 with audio toggles playback. The current article is paused or
                // resumed, and any other article starts playing. updateAudioView then adds or
                // rebinds the audio bar.
                if (4 == article.getContentType() && article.getAudio() != null) {
                    if (AudioPlayerManager.getInstance().isCurrent(article)) {
                        if (AudioPlayerManager.getInstance().isPlaying()) {
                            AudioPlayerManager.getInstance().pause();
                        } else {
                            AudioPlayerManager.getInstance().resume();
                        }
                    } else {
                        AudioPlayerManager.getInstance().play(article);
                    }
                    updateAudioView();
                } else {
                    // Any other article is opened through the router by its content URL; the
                    // article itself and the same URL go along as parameters.
                    Router.getInstance().navigate(getActivity(), new ApiRequest.Builder()
                            .setUrl(article.getContentURL())
                            .addParam("article", article)
                            .addParam("uri", article.getContentURL()).build());
                }
            }
        });
    }

    private void loadFirstPage() {
        loadArticles(0, pageSize);
    }

    private void loadArticles(long beforeTime, int size) {
        new ArticlePreviewListRequest(beforeTime, size) {
            @Override
            public void onSuccess(final Object obj) {
                // The result is cast to a list of articles without a check, so a response of any
                // other type would throw here.
                onArticlesLoaded((List<Article>) obj);
            }

            protected void onArticlesLoaded(final List<Article> articles3) {
                // The base success handling still runs, with the list passed on unchanged.
                super.onSuccess(articles3);
                if (articles3 != null) {
                    articles.addAll(articles3);
                }

                // A null or empty page removes the load-more footer, which ends paging.
                if (CollectionUtils2.isEmpty(articles3)) {
                    listView.clearLoadMoreView();
                }
                updateEmptyState();
            }

            @Override
            public void onFailed(ApiException ex) {
                // A 403 status shows a "you have no permission" toast and closes the screen. Every
                // other failure goes to the base handler.
                if (ex instanceof HttpStatusException && ((HttpStatusException) ex).getStatusCode() == 403) {
                    UiHelper.showToast("你没有权限");
                    ArticleReviewActivity.this.finish();
                    return;
                }
                super.onFailed(ex);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This clears the loading flag that onLoadMore set.
                listView.setLoading(false);
            }
        }.call(this);
    }

    private void updateEmptyState() {
        // With no articles at all, paging is stopped and an empty view says that nothing needs
        // review. Otherwise the full list is given to the adapter again.
        if (articles.size() == 0) {
            listView.clearLoadMoreView();
            UiHelper.showEmptyView(container, "没有需要审核的文章，可以下班了");
        } else {
            UiHelper.hideEmptyView(container);
            adapter.setItems(articles);
            adapter.notifyDataSetChanged();
        }
    }
}

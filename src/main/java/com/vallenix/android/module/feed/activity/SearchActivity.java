/*
 * Keyword search screen for articles. The search bar's onSearch callback runs search, which shows
 * a loading dialog and issues an ArticleByKeyRequest. When the request ends, the list is filled,
 * or a no-results or failure message is shown inside container. Tapping a row either toggles
 * in-app audio playback for audio articles or routes to the article's content URL. The adapter is
 * the state shared by the request callbacks, the click handler and onAudioUpdated, which redraws
 * rows whenever playback changes.
 */
package com.vallenix.android.module.feed.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.network.exception.ApiException;

import java.util.List;

import unnamed.ApiRequest;
import unnamed.AppResources2;
import unnamed.AppResources5;
import unnamed.ArticleAudioPlayer;
import unnamed.ArticleByKeyRequest;
import unnamed.ArticleListAdapter;
import unnamed.ArticleLogger;
import unnamed.Router;
import unnamed.UiHelper;

@Deprecated
public class SearchActivity extends BaseAudioActivity {

    /**
     * These fields are filled by SearchActivity_ViewBinding and cleared again by its unbind.
     */
    @BindView
    SearchBar searchBar;
    @BindView
    RelativeLayout container;
    @BindView
    ListView listView;

    private ArticleListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first, because listView, searchBar and the other bound fields are used right after
        // and must already be set here.
        super.onCreate(savedInstanceState);

        listView.setDivider(null);
        adapter = new ArticleListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores any position at or beyond the list's item count, so getItem is only
                // called with a row that exists.
                if (position >= listView.getCount()) return;
                Article article = adapter.getItem(position);
                ArticleLogger.getInstance().onClick(article, listView, position, "vallenix.feeds_search");
                // An article needs both the audio content type and a non-null Audio object to be
                // played in place; every other article, including an audio one without audio data,
                // goes to the router with its content URL and the Article itself as a parameter.
                if (Article.CARD_CONTENT_TYPE_AUDIO == article.getContentType() && null != article.getAudio()) {
                    // Tapping the article already loaded in the player toggles between pause and
                    // resume; tapping a different one starts it, replacing the current one.
                    if (ArticleAudioPlayer.getInstance().isCurrentArticle(article)) {
                        if (ArticleAudioPlayer.getInstance().isPlaying()) ArticleAudioPlayer.getInstance().pause();
                        else ArticleAudioPlayer.getInstance().resume();
                    } else ArticleAudioPlayer.getInstance().play(article);
                    // Refreshes the base activity's audio view after any of the three playback
                    // changes above.
                    refreshAudioView();
                } else
                    Router.getInstance().route(getActivity(), new ApiRequest.Builder()
                            .setUrl(article.getContentURL())
                            .addParam("article", article).build());
            }
        });

        searchBar.setListener(new SearchBar.SearchBarListenerAdapter() {
            // Clearing the search bar leaves the previous results or message on screen; only
            // onSearch triggers a request.
            public void onClear() {
                // do nothing
            }

            @Override
            public void onSearch(String name) {
                search(name);
            }
        });
    }

    @Override
    protected RelativeLayout getContainerLayout() {
        return container;
    }

    private void search(final String name) {
        // The dialog opened here is closed only in onFinish below, so every request path must
        // reach onFinish.
        mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        new ArticleByKeyRequest(name) {
            @Override
            public void onSuccess(List<Article> o) {
                // Success is routed through showResults, which still calls super.onSuccess before
                // touching the views.
                showResults(o);
            }

            protected void showResults(List<Article> articles) {
                super.onSuccess(articles);
                // A non-empty result replaces whatever the previous search showed: the adapter is
                // cleared, then refilled in one step, and the empty view is hidden.
                if (articles.size() > 0) {
                    adapter.clearItems();
                    adapter.addItemsAtFront(articles);
                    adapter.notifyDataSetChanged();
                    UiHelper.hideEmptyView(container);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.GONE);
                    // The keyword is placed inside the message by the format string.
                    String emptyTip = String.format("没有找到与“%s”相关的题目", name);
                    SpannableString spannableString = new SpannableString(emptyTip);
                    // The span starts at 6, the number of characters before %s (five characters
                    // plus the opening quote), and covers name.length() characters. With the
                    // keyword "abc", characters 6 to 9 are coloured, which is exactly the inserted
                    // keyword.
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(AppResources2.ColorIds.text_yellow)), 6, 6 + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    UiHelper.showEmptyView(container, spannableString, false);
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // On failure the old results are hidden, not cleared, and a load-failure message
                // is shown in their place.
                listView.setVisibility(View.GONE);
                UiHelper.showEmptyView(container, getString(AppResources5.StringIds.load_data_fail), false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading dialog opened at the start of search.
                mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
            }
        }.call(getActivity());
    }

    @Override
    public int getLayoutId() {
        return AppResources5.LayoutIds.feed_search_activity;
    }

    @Override
    protected void onAudioUpdated() {
        // Guards against a playback update arriving before onCreate has created the adapter.
        if (null != adapter)
            adapter.notifyDataSetChanged();
    }
}

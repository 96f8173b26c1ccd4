/*
 * Shows one column's article list, with the floating audio view inherited from BaseAudioActivity.
 * The activity adds a ColumnFragment on first creation, passing sourceId as "column.id". A
 * pull-to-refresh loads the column info; on success the fragment builds the header and then loads
 * the first page of articles. Scrolling to the end loads the next page after the last article's
 * score. Tapping an audio article toggles playback, and any other article is routed by its URL.
 * Playback changes reported to the activity redraw the fragment's list.
 */
package com.vallenix.android.module.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.moment.article.model.Column;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Locale;

import unnamed.ArticleAudioPlayer;
import unnamed.ArticleListAdapter;
import unnamed.ArticleLogger;
import unnamed.AppResources5.LayoutIds;
import unnamed.AppResources5.StringIds;
import unnamed.AppResources5.ViewIds;
import unnamed.ColumnArticleListRequest;
import unnamed.ColumnInfoRequest;
import unnamed.ColumnInterestRequest;
import unnamed.CodeCallback;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.RefreshLayout;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.Statistics2;

@Deprecated
public class ColumnActivity extends BaseAudioActivity {

    @RequestParam
    int sourceId;
    @BindView
    RelativeLayout container;

    @Override
    protected RelativeLayout getContainerLayout() {
        return container;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.feed_activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics2.getInstance().trackEvent(this, "30020011");
        // After recreation the FragmentManager restores the existing fragment, so adding one here
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            ColumnFragment fragment = new ColumnFragment();
            Bundle bundle = new Bundle();
            // The key must match the getInt in onActivityCreated.
            bundle.putInt("column.id", sourceId);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.fragment_container, fragment).commit();
        }
    }

    @Override
    protected void onAudioUpdated() {
        super.onAudioUpdated();
        // The instanceof check also covers a missing fragment, and the adapter check covers a
        // fragment whose onActivityCreated has not run yet.
        Fragment f = getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
        if (f instanceof ColumnFragment) {
            ColumnFragment fragment = (ColumnFragment) f;
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    public static class ColumnFragment extends FbFragment {

        @BindView
        SmartRefreshLayout refreshLayout;
        @BindView
        ListViewWithLoadMore listViewWithLoadMore;

        private ArticleListAdapter adapter;
        /**
         * Stays null until column info loads; finishWithColumn uses it to decide whether to return
         * a result.
         */
        private Column column;
        /**
         * Inflated once and reused; later refreshes only rebind its contents.
         */
        private View headerView;

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
            return inflater.inflate(LayoutIds.feed_list_view, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Assumes the fragment was created with the arguments set in ColumnActivity.onCreate.
            final int columnId = getArguments().getInt("column.id");
            refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(columnId, refreshLayout));
            adapter = new ArticleListAdapter(getContext());
            listViewWithLoadMore.setAdapter(adapter);
            // This refresh goes through the listener set above into loadColumn, and it is how the
            // first load starts.
            refreshLayout.autoRefresh(200);
            listViewWithLoadMore.setOnItemClickListener(this::onItemClick);
            listViewWithLoadMore.setOnLoadMoreListener(
                    () -> loadMoreArticles(columnId));
            getFbActivity().registerOnBackPressedCallback(this::finishWithColumn);
        }

        private void onRefresh(int columnId, RefreshLayout refreshLayout) {
            loadColumn(columnId);
        }

        private void onItemClick(AdapterView parent, View view, int position, long id) {
            // List positions count the header rows. With one header, a tap at position 3 is
            // article index 2.
            int articlePosition = position - listViewWithLoadMore.getHeaderViewsCount();
            Article article = adapter.getItem(articlePosition);
            onArticleClick(article);
            // 点击stat
            ArticleLogger.getInstance().onClick(article, listViewWithLoadMore, articlePosition,
                    "vallenix.feeds_column");
        }

        private void loadMoreArticles(int columnId) {
            Article lastArticle = adapter.getLastItem();
            // An empty adapter yields Long.MIN_VALUE, the same start score a refresh uses, so the
            // first page is requested.
            long lastArticleScore = lastArticle == null ? Long.MIN_VALUE : lastArticle.getScore();
            loadArticles(columnId, lastArticleScore, false);
        }

        /**
         * Returns false while no column has loaded; once loaded, it sets the column as the OK
         * result and finishes the activity.
         */
        private boolean finishWithColumn() {
            if (column == null) {
                return false;
            }
            Intent data = new Intent();
            data.putExtra("column", column);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
            return true;
        }

        private void onArticleClick(Article article) {
            // Content type 4 with an attached audio is handled in place. A tap on the current
            // article toggles pause and resume, and a tap on a different article starts it; the
            // floating view is then refreshed.
            if (4 ==
                    article.getContentType() && article.getAudio() != null) {
                // 切换音频
                if (ArticleAudioPlayer.getInstance().isCurrentArticle(article)) {
                    if (ArticleAudioPlayer.getInstance().isPlaying()) {
                        ArticleAudioPlayer.getInstance().pause();
                    } else {
                        ArticleAudioPlayer.getInstance().resume();
                    }
                } else {
                    ArticleAudioPlayer.getInstance().play(article);
                }
                refreshAudioView();
            } else {
                // Every other article opens through the router, using its content URL and passing
                // the article itself as a parameter.
                Router.getInstance().route(getActivity(), new RouteRequest.Builder()
                        .setUrl(article.getContentURL())
                        .addParam("article", article)
                        .build()
                );
            }
        }


        private void loadColumn(final int columnId) {
            // Errors end both loading indicators. On success the refresh spinner stays on until
            // the article request that follows finishes.
            new ColumnInfoRequest(columnId, new CodeCallback() {
                @Override
                public void onPartialResult(Object o) {
                    onColumnLoaded((Column) o);
                }

                @Override
                public void onCodeError(int errorCode, String message) {
                    finishLoading();
                }

                @Override
                public void onApiError(ApiException e) {
                    super.onApiError(e);
                    finishLoading();
                }

                public void onColumnLoaded(Column column) {
                    if (column == null) {
                        finishLoading();
                        return;
                    }
                    ColumnFragment.this.column = column;
                    showColumnHeader(column);
                    // A refresh always starts from Long.MIN_VALUE and replaces the list rather
                    // than appending.
                    loadArticles(columnId, Long.MIN_VALUE, true);
                }
            }).call(getRequestHost());
        }

        private void loadArticles(int columnId, long minScore, final boolean refresh) {
            // Only load-more shows the list's loading state; a refresh already shows the refresh
            // layout's spinner.
            if (!refresh) {
                listViewWithLoadMore.setLoading(true);
            }
            new ColumnArticleListRequest(columnId, 15, minScore, new CodeCallback() {
                @Override
                public void onPartialResult(Object o) {
                    onArticlesLoaded((List<Article>) o);
                }

                @Override
                public void onCodeError(int errorCode, String message) {
                    finishLoading();
                }

                @Override
                public void onApiError(ApiException e) {
                    super.onApiError(e);
                    finishLoading();
                }

                public void onArticlesLoaded(List<Article> data) {
                    updateArticleList(data, refresh);
                    // Fewer than the 15 requested means the end was reached; a page of 9, or an
                    // empty one, removes the load-more footer.
                    if (data.size() < 15) {
                        listViewWithLoadMore.clearLoadMoreView();
                    }
                }
            }).call(getRequestHost());
        }

        /**
         * Resets both indicators whichever path started the load.
         */
        private void finishLoading() {
            listViewWithLoadMore.setLoading(false);
            refreshLayout.finishRefresh(0);
        }

        private void updateArticleList(List<Article> data, final boolean refresh) {
            refreshLayout.finishRefresh(0);
            listViewWithLoadMore.setLoading(false);
            if (refresh) {
                adapter.setItems(data);
            } else {
                adapter.addItems(data);
            }
            adapter.notifyDataSetChanged();
        }

        private void showColumnHeader(Column column) {
            if (column == null) {
                return;
            }
            if (headerView == null) {
                headerView = getLayoutInflater()
                        .inflate(LayoutIds.feed_column_list_item, listViewWithLoadMore, false);
                // Added with isSelectable false, so the header row is not clickable as an item.
                listViewWithLoadMore.addHeaderView(headerView, null, false);
            }
            bindColumnHeader(column, headerView);
        }

        private void bindColumnHeader(Column column, View columnHeaderView) {
            final TextView title = columnHeaderView.findViewById(ViewIds.title);
            final TextView subtitle = columnHeaderView.findViewById(ViewIds.subtitle);
            final TextView follow = columnHeaderView.findViewById(ViewIds.follow);
            final ImageView icon = columnHeaderView.findViewById(ViewIds.icon);
            title.setText(column.getName());
            // A fixed locale keeps the digit format of the follower count independent of the
            // device setting.
            subtitle.setText(String.format(Locale.CHINA, "%d人关注", column.getInterestNum()));
            follow.setText(column.isInterest() ? StringIds.followed : StringIds.unfollow);
            follow.setSelected(column.isInterest());
            // The listener is replaced on each bind, so it always acts on the column and header
            // passed in last.
            follow.setOnClickListener(clickedView ->
                    onFollowClick(column, columnHeaderView, clickedView));
            ImageLoader.with(columnHeaderView).load(column.getIcon())
                    .apply(new ImageOptions().build()).into(icon);
        }

        private void onFollowClick(Column column, View columnHeaderView, View clickedView) {
            // The event is chosen from the state before the toggle: following sends one id and
            // unfollowing the other.
            Statistics2.getInstance().trackEvent(getActivity(),
                    column.isInterest() ? "30020013" : "30020012");
            toggleInterest(column, columnHeaderView);
        }

        private void toggleInterest(Column column, View columnHeaderView) {
            // Captured before the request so the callback works from the original state. Example:
            // not interested with 120 followers becomes interested with 121.
            final boolean interested = column.isInterest();
            new ColumnInterestRequest(column.getId(), !interested, new CodeCallback() {
                @Override
                public void onPartialResult(Object o) {
                    onInterestChanged((String) o);
                }

                @Override
                public void onCodeError(int errorCode, String message) {
                }

                public void onInterestChanged(String s) {
                    column.setInterest(!interested);
                    column.setInterestNum(column.getInterestNum() + (interested ? -1 : 1));
                    bindColumnHeader(column, columnHeaderView);
                }
            }).call(getRequestHost());
        }

        private void refreshAudioView() {
            // Does nothing when the host activity is not a BaseAudioActivity.
            if (getActivity() instanceof BaseAudioActivity) {
                ((BaseAudioActivity) getActivity()).refreshAudioView();
            }
        }
    }
}

/*
 * Lists the user's watch history in pages, after first loading the course map that each row needs
 * for rendering. onCreate installs an empty adapter. loadCourseConfig shows a loading dialog,
 * fetches courseMap and then calls loadEpisodes(0). Each page is appended to the adapter, offset
 * becomes the adapter count, and a load-more listener stays registered while pages come back full
 * (20 rows). Rows get labels that separate the last week from earlier viewing, and
 * download-material broadcasts redraw the rows.
 */
package com.vallenix.android.ke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.api.CourseConfigApi;
import com.vallenix.android.ke.data.ContentEpisode;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.ui.adapter.HistoryEpisodeView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.ContentEpisodeRequest;
import unnamed.HeaderFooterAdapter;
import unnamed.R;
import unnamed.UiHelper;

@Route("/my/history/episode/list")
public class HistoryEpisodesListActivity extends BaseActivity {

    /**
     * Local broadcast action that this screen listens for in order to redraw its rows.
     */
    private static final String ACTION_DOWNLOAD_MATERIAL_SUCCEEDED = "action.download.material.succ";

    /**
     * Skip value for the next page: the adapter count after the last append, or 0 after an empty
     * page.
     */
    private int offset;
    private HistoryEpisodeAdapter adapter;
    /**
     * Keyed by course id and filled before any episodes are requested; bindItemView looks up each
     * row's course here.
     */
    private HashMap<Integer, LectureCourse> courseMap;


    @BindView
    ViewGroup mainContainer;
    @BindView
    ListViewWithLoadMore listView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAdapter();
        loadCourseConfig();
    }

    private void initAdapter() {
        adapter = new HistoryEpisodeAdapter(getBaseContext());
        List<ContentEpisode> data = new ArrayList<>();
        // Starts the adapter with no rows, so the ListView has an adapter before any data arrives.
        adapter.addItems(data);
        listView.setAdapter(adapter);
    }

    public class HistoryEpisodeAdapter extends HeaderFooterAdapter<ContentEpisode> {

        public HistoryEpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_my_episode_history_vertical;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View view, ViewGroup parent) {
            // Builds a HistoryEpisodeView directly instead of inflating getItemLayoutId.
            return new HistoryEpisodeView(getActivity());
        }

        @Override
        public void bindItemView(int position, View view) {
            HistoryEpisodeView episodeView = (HistoryEpisodeView) view;
            // HashMap.get returns null for a course id that is absent from courseMap, and that
            // null is passed on to bindEpisode.
            episodeView.bindEpisode(getItem(position), courseMap.get(getItem(position).getCourseId()));

            boolean weekIn = isWithinLastWeek(getItem(position).getEpisode().getEpisodeWatch().getLastWatchedTime());

            // Only the first row and the boundary row get a label. Example: for rows [within,
            // within, older, older], row 0 gets "一周内观看" and row 2 gets "更早观看".
            if (position == 0) {
                episodeView.setLabel(true, weekIn ? "一周内观看" : "更早观看", false);
            } else {
                boolean weekInNext = isWithinLastWeek(getItem(position - 1).getEpisode().getEpisodeWatch().getLastWatchedTime());
                if (weekInNext && !weekIn) {
                    episodeView.setLabel(true, "更早观看", true);
                } else {
                    episodeView.setLabel(false, "", false);
                }
            }
        }

        private boolean isWithinLastWeek(long lastWatchedTime) {
            long now = System.currentTimeMillis();
            // The window is [now − 604,800,000 ms, now], and the product fits in an int.
            // Timestamps in the future count as outside the week.
            return lastWatchedTime >= System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000 && lastWatchedTime <= now;
        }
    }

    private void loadCourseConfig() {
        mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        new CourseConfigApi() {

            @Override
            public void onSuccess(ApiResult data) {
                handleResult(data);
            }

            protected void handleResult(ApiResult data) {
                // A null result or an empty course map shows the empty state and stops here, so no
                // episodes are requested.
                super.onSuccess(data);
                if (data == null) {
                    updateEmptyState();
                    return;
                }
                courseMap = data.getData();
                if (CollectionUtils2.isEmpty(courseMap)) {
                    updateEmptyState();
                    return;
                }
                loadEpisodes(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
            }
        }.call(getActivity());
    }

    private void loadEpisodes(int offset) {
        // Marks the list as loading; only a full page or a failure clears this flag.
        listView.setLoading(true);
        new ContentEpisodeRequest(offset) {

            @Override
            public void onSuccess(Object data) {
                handleEpisodes((List<ContentEpisode>) data);
            }

            protected void handleEpisodes(List<ContentEpisode> episodes) {
                super.onSuccess(episodes);
                // An empty page stops load-more and resets offset. A page of fewer than 20 rows is
                // appended and stops load-more. A full page is appended and registers the next
                // load. Example: 20 rows give offset 20 and the next call is loadEpisodes(20); if
                // 7 rows come back, offset becomes 27 and load-more is removed.
                if (CollectionUtils2.isEmpty(episodes)) {
                    listView.clearLoadMoreView();
                    HistoryEpisodesListActivity.this.offset = 0;
                } else if (episodes.size() < 20) {
                    listView.clearLoadMoreView();
                    adapter.addItems(episodes);
                    HistoryEpisodesListActivity.this.offset = adapter.getDataCount();
                } else {
                    adapter.addItems(episodes);
                    listView.setLoading(false);
                    HistoryEpisodesListActivity.this.offset = adapter.getDataCount();
                    listView.setOnLoadMoreListener(() -> loadNextPage());
                }
                updateEmptyState();
            }

            private void loadNextPage() {
                loadEpisodes(HistoryEpisodesListActivity.this.offset);
            }

            @Override
            public void onFailed(ApiException e) {
                // On failure, loading is stopped and load-more is removed, with no retry.
                super.onFailed(e);
                listView.setLoading(false);
                listView.clearLoadMoreView();
            }
        }.call(getActivity());
    }

    private void updateEmptyState() {
        // A zero count shows the empty message; otherwise the empty view is hidden and the rows
        // are redrawn.
        if (adapter.getDataCount() == 0) {
            UiHelper.showEmptyView(mainContainer, (CharSequence) "暂无观看历史");
        } else {
            UiHelper.hideEmptyView(mainContainer);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener(ACTION_DOWNLOAD_MATERIAL_SUCCEEDED, this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (ACTION_DOWNLOAD_MATERIAL_SUCCEEDED.equals(intent.getAction())) {
            // Redraws the rows so they reflect the new download state; the broadcast is still
            // passed to super.
            adapter.notifyDataSetChanged();
        }
        super.onBroadcast(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_episode_list;
    }
}

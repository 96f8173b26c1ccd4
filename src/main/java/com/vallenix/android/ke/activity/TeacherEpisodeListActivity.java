/*
 * Shows a teacher's episodes in a paged list: the teacher comes as a request parameter, kePrefix
 * from the route path. loadEpisodes fetches one page from an offset; each response re-binds the
 * introduction header, adds the history-title header when a list arrived, and appends the items. A
 * page of 20 installs a load-more listener that fetches from the adapter's current data count,
 * while a shorter, null or failed page removes the load-more view and ends paging.
 */
package com.vallenix.android.ke.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.api.TeacherEpisodeApi;
import com.vallenix.android.ke.data.TeacherEpisode;
import com.vallenix.android.ke.ui.adapter.TeacherEpisodeHistoryTitle;
import com.vallenix.android.ke.ui.adapter.TeacherEpisodeView;
import com.vallenix.android.ke.ui.adapter.TeacherIntroductionView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;

import unnamed.AppResources4;
import unnamed.HeaderFooterAdapter;
import unnamed.LoadMoreListener;
import unnamed.Router;
import unnamed.UiHelper;

@Route("/{kePrefix}/teacher/episode/list")
public class TeacherEpisodeListActivity extends BaseActivity {

    @PathVariable
    private String kePrefix;
    @RequestParam
    private Teacher teacher;

    @BindView
    TitleBar titleBar;
    @BindView
    ViewGroup container;
    @BindView
    ListViewWithLoadMore listView;

    /**
     * Offset for the next page, equal to the number of items loaded so far; e.g. after two full
     * pages it is 40.
     */
    private int nextOffset;

    private int teacherId;

    private EpisodeAdapter episodeAdapter;
    private TeacherIntroductionView introductionView;
    private TeacherEpisodeHistoryTitle historyTitleView;

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutRes2.activity_teacher_episode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills kePrefix and teacher from the route before they are read below.
        Router.getInstance().inject(this);

        // Without a teacher there is no title or id to query, so the screen goes through
        // illegalCall.
        if (teacher == null) {
            illegalCall();
            return;
        }

        titleBar.setTitle(teacher.getName());
        teacherId = teacher.getId();

        // fill data list
        episodeAdapter = new EpisodeAdapter(getBaseContext());
        // Starts the adapter with an empty data list, so the first page is appended to it.
        episodeAdapter.addItems(new ArrayList<TeacherEpisode>());
        listView.setAdapter(episodeAdapter);

        // Both header views are created once and re-added to the adapter on every response.
        introductionView = new TeacherIntroductionView(getActivity());
        historyTitleView = new TeacherEpisodeHistoryTitle(getActivity());

        loadEpisodes(0);
    }

    /**
     * Renders each episode as a TeacherEpisodeView bound with the route prefix.
     */
    public class EpisodeAdapter extends HeaderFooterAdapter<TeacherEpisode> {

        public EpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return AppResources4.LayoutRes2.adapter_teacher_episode;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup container) {
            // convertView is ignored, so every call builds a new row view.
            return new TeacherEpisodeView(getActivity());
        }

        @Override
        public void bindItemView(int position, View itemView) {
            ((TeacherEpisodeView) itemView).bindEpisode((TeacherEpisode) getItem(position), kePrefix);
        }
    }

    /**
     * The offset is the item count to skip on the server; the first call passes 0.
     */
    private void loadEpisodes(final int offset) {
        listView.setLoading(true);
        new TeacherEpisodeApi(kePrefix, teacherId, offset) {

            @Override
            public void onSuccess(ApiResult result) {
                super.onSuccess(result);
                // The introduction header is bound even when no episodes arrive, so the teacher is
                // always shown.
                updateHeader();
                // No data: paging stops and the offset resets to 0.
                if (result == null || result.getList() == null) {
                    listView.clearLoadMoreView();
                    nextOffset = 0;
                } else if (result.getList().size() < 20) {
                    updateHistoryTitle();
                    listView.clearLoadMoreView();
                    episodeAdapter.addItems(result.getList());
                    nextOffset = episodeAdapter.getDataCount();
                } else {
                    updateHistoryTitle();
                    episodeAdapter.addItems(result.getList());
                    listView.setLoading(false);
                    nextOffset = episodeAdapter.getDataCount();
                    listView.setOnLoadMoreListener(new LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadEpisodes(nextOffset);
                        }
                    });
                }
                refreshContainer();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                updateHeader();
                // On failure loading stops and the load-more view is removed, so no retry is
                // offered through scrolling.
                listView.setLoading(false);
                listView.clearLoadMoreView();
            }
        }.call(getActivity());
    }

    /**
     * Re-binds the teacher into the introduction view and adds it as a header before refreshing
     * the list.
     */
    private void updateHeader() {
        introductionView.bindTeacher(teacher);
        episodeAdapter.addHeader(introductionView);
        episodeAdapter.notifyDataSetChanged();
    }

    private void updateHistoryTitle() {
        episodeAdapter.addHeader(historyTitleView);
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the container's empty view once a response has been handled, then refreshes the list.
     */
    private void refreshContainer() {
        UiHelper.hideEmptyView(container);
        episodeAdapter.notifyDataSetChanged();
    }
}

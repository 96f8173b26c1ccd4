/*
 * Episode list screen for one lecture's replays, reached by route with a lectureId and a title.
 * Only the replay section loads data, in pages of 10 starting at the offset the base class passes.
 * The current-live and waiting sections are marked ready at once. A first page (offset 0) triggers
 * a full refreshList, while later pages rebuild only the replay section. Download is enabled only
 * while replays exist. After onDataReady, a PC code with type argument 4 is fetched to build the
 * function bar.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import android.os.Bundle;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.ke.activity.EpisodeListActivity;
import com.vallenix.android.ke.data.EpisodeExtraInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.interviewTraining.api.PcCodeApi;

import java.util.List;

import unnamed.EpisodeItemRequest;
import unnamed.EpisodeListRequest2;
import unnamed.UmengStatistics;

@Route(value = {
            "/{kePrefix}/interview/training/replay/list"
})
public class ReplayEpisodeListActivity extends EpisodeListActivity {

    @RequestParam
    private long lectureId;

    // Taken from the route and shown as the title bar text in prepareViews.
    @RequestParam
    private String title;

    private EpisodeListRequest2 episodeListApi;
    // True after a replay page succeeds and false after a failure; it chooses the empty tip.
    private boolean loaded;
    private PcCodeApi pcCodeApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 统计事件
        UmengStatistics.getInstance().trackEvent(getActivity(), "fb_interview_guidance_replay_episode_pageshow");
    }

    @Override
    public boolean isAccessAllowed() {
        return super.isAccessAllowed() && lectureId > 0;
    }

    @Override
    public void prepareViews() {
        titleBar.setTitle(title);
    }

    @Override
    public void loadCurrLive() {
        // No current-live data is loaded here; the section is just marked ready.
        currLiveReady = true;
        refreshList();
    }

    @Override
    public void loadReplayPage(int totalLoaded) {
        if (episodeListApi != null) {
            episodeListApi.cancel();
        }

        // Reset before each request and set again only when a page comes back short.
        replayNoMore = false;
        // An offset of 0 means the list is being loaded from scratch rather than extended.
        final boolean isRefresh = totalLoaded == 0;
        episodeListApi = new EpisodeListRequest2(kePrefix, lectureId, totalLoaded, 10){
            @Override
            public void onSuccess(Object data) {
                handleEpisodes((List<Episode>) data);
            }

            protected void handleEpisodes(java.util.List<Episode> data) {
                super.onSuccess(data);

                loaded = true;
                replayTotal = getTotal();
                // A page smaller than 10 ends paging. For example, 4 items are appended and
                // replayNoMore is set. An empty page sets the flag without appending, and exactly
                // 10 items leave more pages possible.
                if (data.size() == 0) {
                    replayNoMore = true;
                } else if (data.size() < 10) {
                    replayNoMore = true;
                    replayEpisodes.addAll(data);
                } else {
                    replayEpisodes.addAll(data);
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // Stops the list's loading indicator when the page fails.
                listView.setLoading(false);
                loaded = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                replayReady = true;

                // Download is offered only when at least one replay has been loaded.
                if (replayEpisodes.isEmpty()) {
                    setCanDownload(false);
                } else {
                    setCanDownload(true);
                }
                // A first page rebuilds the whole list; a later page only rebuilds the replay
                // section with the appended items.
                if (isRefresh) {
                    refreshList();
                } else {
                    buildReplaySection();
                }
            }
        };
        episodeListApi.call(getActivity());
    }

    @Override
    public void loadLiveWaitPage(int totalLoaded) {
        liveWaitReady = true;
        refreshList();
    }

    @Override
    public void onDataReady() {
        if (pcCodeApi != null) {
            pcCodeApi.cancel();
        }
        pcCodeApi = new PcCodeApi(kePrefix, lectureId, 4) {
            @Override
            public void onSuccess(Object data) {
                handleResult((ApiResult) data);
            }

            protected void handleResult(PcCodeApi.ApiResult result) {
                super.onSuccess(result);
                episodeInfo = new EpisodeExtraInfo();
                episodeInfo.setCode(result.getData().getLectureCode());
                buildFuncBar();
            }
        };
        pcCodeApi.call(getActivity());
    }

    @Override
    public EpisodeItemRequest createRequest(int type, int start, int len) {
        // The type argument is ignored; this always builds the replay list request for the given
        // start and len.
        return new EpisodeListRequest2(kePrefix, lectureId, start, len);
    }

    @Override
    public String getEmptyTip() {
        return loaded ? getString(R.string.no_replay_lesson_tip) : getString(com.live.puzzle.R.string.load_data_fail);
    }

    @Override
    public long getCourseId() {
        return lectureId;
    }

    @Override
    public boolean supportsDownload() {
        return true;
    }

    @Override
    public int getPageType() {
        return 6;
    }

}

/*
 * Episode list screen for one lecture's current live episodes, reached by route with a kePrefix
 * and a lectureId. Of the three sections the base class loads, only the current-live section
 * fetches data here. The replay and waiting sections are marked ready at once with nothing added.
 * Each step sets its ready flag and calls refreshList. Once onDataReady runs, a PC code is fetched
 * to build the function bar.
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
import com.vallenix.android.uni.feature.interviewTraining.api.LiveEpisodeListApi;
import com.vallenix.android.uni.feature.interviewTraining.api.PcCodeApi;

import unnamed.ActivityLauncher2;
import unnamed.UiHelper;
import unnamed.UmengStatistics;

@Route(value = {
            "/{kePrefix}/interview/training/live/list"
})
public class LiveListActivity extends EpisodeListActivity {

    // Filled from the route request; isAccessAllowed rejects values of 0 or less.
    @RequestParam
    private long lectureId;

    private LiveEpisodeListApi episodeListApi;
    private PcCodeApi pcCodeApi;
    // Records whether the last live-episode request succeeded, and chooses between the no-lesson
    // tip and the load-failed tip.
    private boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 统计事件
        UmengStatistics.getInstance().trackEvent(getActivity(), "fb_interview_guidance_live_episode_pageshow");
    }

    @Override
    public boolean isAccessAllowed() {
        return super.isAccessAllowed() && lectureId > 0;
    }

    @Override
    public void onDestroy() {
        // Cancels any requests still pending when the activity is destroyed.
        super.onDestroy();
        if (pcCodeApi != null) {
            pcCodeApi.cancel();
        }
        if (episodeListApi != null) {
            episodeListApi.cancel();
        }
    }

    @Override
    public void loadCurrLive() {
        // A request still in flight is cancelled so that only the latest one adds to
        // currLiveEpisodes.
        if (episodeListApi != null) {
            episodeListApi.cancel();
        }
        episodeListApi = new LiveEpisodeListApi(kePrefix, lectureId){
            @Override
            public void onSuccess(Object data) {
                handleResult((ApiResult) data);
            }

            protected void handleResult(LiveEpisodeListApi.ApiResult result) {
                super.onSuccess(result);
                // Results are appended to currLiveEpisodes, not swapped in.
                currLiveEpisodes.addAll(result.getDatas());
                loaded = true;
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                loaded = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The section is marked ready in onFinish, not onSuccess, so the list is still
                // rebuilt when loaded stayed false.
                currLiveReady = true;
                refreshList();
            }
        };
        episodeListApi.call(this);
    }

    @Override
    public void loadReplayPage(int totalLoaded) {
        // This screen has no replay data; setting the flag keeps refreshList from waiting on that
        // section.
        replayReady = true;
        refreshList();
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
        // Requests the lecture code with type argument 3. On success the code is wrapped in a new
        // EpisodeExtraInfo and the function bar is rebuilt.
        pcCodeApi = new PcCodeApi(kePrefix, lectureId, 3) {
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
    public void prepareViews() {
        setTitleText(getString(R.string.interview_training_current_live_episode_list_title));
    }

    @Override
    public String getEmptyTip() {
        // Success with no episodes gives the no-lesson tip; a failed request gives the load-failed
        // tip.
        return loaded ? getString(R.string.no_live_lesson_tip) : getString(com.live.puzzle.R.string.load_data_fail);
    }

    @Override
    public long getCourseId() {
        return lectureId;
    }

    @Override
    public void playEpisode(long episodeId, Episode episode) {
        // Only media type 0 opens the lesson page; any other type shows an unsupported toast.
        if (episode.getMediaType() != 0) {
            UiHelper.showToast(R.string.episode_unsupported_tip);
        } else {
            ActivityLauncher2.openLessonPage(mContextDelegate.getActivity(), kePrefix, episodeId, episode.getId(), episode.getBizType());
        }
    }

    @Override
    public boolean supportsDownload() {
        return true;
    }
}

/*
 * Lists the episodes of one episode set within a lecture by overriding hooks of
 * EpisodeListActivity. It supplies the access check, title, download bar, paged request, routing
 * for the upcoming-live entry and the empty-state text, all built from lectureId and the routed
 * episode set.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ke.data.EpisodeSet;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.AppResources4;
import unnamed.CourseRouter;
import unnamed.EpisodeItemRequest;
import unnamed.EpisodeListRequest;

/**
 * 课时集下的课表列表页面。
 * 
 */
@Route("/{kePrefix}/lecture/{lectureId}/episodeset/episode/list")
public class EpisodeSetEpisodesActivity extends EpisodeListActivity {
    @PathVariable
    private long lectureId;

    @RequestParam
    private EpisodeSet episodeSet;

    @Override
    protected boolean isAccessAllowed() {
        // Adds two conditions to the base check: lectureId must be 0 or more and the episode set
        // must be present, since the title and request both read from it.
        return super.isAccessAllowed() && lectureId >= 0 && episodeSet != null;
    }

    @Override
    protected void prepareViews() {
        // In wait-list mode the title is a fixed label; otherwise it is the set's name.
        setTitleText(onlyWaitList ? getString(AppResources4.string.episode_live_wait_label) : episodeSet.getName());
    }

    @Override
    public void buildFuncBar() {
        // No bar is built in wait-list mode or when downloading is not allowed.
        if (!supportsDownload()) {
            return;
        }
        funcBar = (ViewGroup) getLayoutInflater().inflate(AppResources4.layout.favourate_episode_list_func_download, null);
        adapter.removeHeader(funcBar);
        if (canDownload) {
            funcBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDownloadPanel();
                }
            });
        } else {
            funcBar.setEnabled(false);
        }
        // The bar goes in as the first section view, above the episodes.
        addSectionViewAt(0, funcBar);
    }

    @Override
    protected boolean supportsDownload() {
        return !onlyWaitList && canDownload;
    }

    @Override
    protected EpisodeItemRequest createRequest(int offset, int limit, int withHomeworkId) {
        // Each page request carries the lecture, the set's id and the paging window handed in by
        // the base class.
        return new EpisodeListRequest(kePrefix, lectureId, episodeSet.getId(), offset, limit, withHomeworkId);
    }

    @Override
    protected void onLiveComingClick() {
        // Opens this same set again with the flag set to true.
        CourseRouter.openEpisodeSetWithMode(getActivity(), kePrefix, lectureId, episodeSet, true);
    }

    @Override
    protected String getEmptyTip() {
        // Picks the empty text by whether anything loaded: a successful but empty load says no
        // episodes are available, while no successful load says loading failed.
        if (isAnyLoaded()) {
            return getString(AppResources4.string.no_available_episodes);
        } else {
            return getString(AppResources4.string.load_data_fail);
        }
    }

    @Override
    protected long getCourseId() {
        // The lecture id serves as the course id for the base class.
        return lectureId;
    }

}

/*
 * Configures the export-capable history list for collected questions, with the COLLECT filter,
 * loader id 13 and its own tip, title and event ids. Tapping a keypoint opens the collected
 * solutions for it. An "update.collect" broadcast marks the list for reload on the next resume.
 * Both export entry points route to the course member-center page, told apart by their fb_source
 * tags.
 */
package com.vallenix.android.uni.fragment.list;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.live.puzzle.R;

import unnamed.ActivityLauncher2;
import unnamed.ApiRequest;
import unnamed.BroadcastRegistry;
import unnamed.EventLogger;
import unnamed.Router;

public class CollectHistoryFragment extends BaseExportHistoryFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, which has already started the loader.
        titleBar.setTitle("收藏题目");
    }

    @Override
    protected String getPeriodName() {
        return getString(2131756451);
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.COLLECT;
    }

    @Override
    protected String getEmptyTip() {
        return getString(R.string.tip_empty_collect_question);
    }

    @Override
    protected void onKeypointClicked(int position, QKeypoint keypoint) {
        // Passes the keypoint serialized with writeJson together with the course id.
        ActivityLauncher2.openCollectSolutions(getActivity(), getCourseId(), keypoint.writeJson(), 8);
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener("update.collect", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only flags a reload; the base class performs it in onResume once the first load has
        // finished.
        if (intent.getAction().equals("update.collect")) {
            setNeedReload(true);
        } else {
            super.onBroadcast(intent);
        }
    }


    @Override
    protected void onExportRequested() {
        EventLogger.logEventWithId(getPageEventId(), "course", course);
        // The tag "collect_printbar_<course>" separates this entry point from the pop-up one in
        // openMemberPage, which uses "collect_printpop_<course>".
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/%s/member/center", course))
                .addParam("fb_source", String.format("collect_printbar_%s", course))
                .build();
        Router.getInstance().route(getContext(), request);
    }

    @Override
    protected void openMemberPage() {
        EventLogger.logEventWithId(getPageEventId(), "course", course);
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/%s/member/center", course))
                .addParam("fb_source", String.format("collect_printpop_%s", course))
                .build();
        Router.getInstance().route(getContext(), request);
    }

    @Override
    protected int getRequestType() {
        // Loader id in the shared loader manager; the error and note lists use 12 and 14.
        return 13;
    }

    @Override
    protected int getEntryEventId() {
        return 6;
    }

    @Override
    protected int getExportLimitType() {
        return 32;
    }

    @Override
    protected int getTitleResId() {
        return 2131231817;
    }

    /**
     * The numeric event ids below are fixed per list; the page id is also logged with the
     * member-center routes above.
     */
    @Override
    protected long getPageEventId() {
        return 10012620L;
    }

    @Override
    protected long getSelectEventId() {
        return 10012617L;
    }

    @Override
    protected long getViewEventId() {
        return 10012618L;
    }

    @Override
    protected long getExportEventId() {
        return 10012619L;
    }

    @Override
    protected long getConfirmEventId() {
        return 10012621L;
    }
}

/*
 * Shows the noted-question list on top of the export-capable history list, with the NOTES filter,
 * loader id 14 and its own tip and event ids. An "update.note" broadcast marks the list for reload
 * on the next resume. Tapping a keypoint opens its note solution. The export entry points route to
 * the course member-center page with note-specific fb_source tags.
 */
package com.vallenix.android.uni.fragment.list;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.list.QKeypoint;

import unnamed.ActivityLauncher2;
import unnamed.ApiRequest;
import unnamed.BroadcastRegistry;
import unnamed.EventLogger;
import unnamed.Router;

public class NoteHistoryFragment extends BaseExportHistoryFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar.setTitle("笔记题目");
    }

    @Override
    protected String getPeriodName() {
        return getString(2131756453);
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.NOTES;
    }

    @Override
    protected String getEmptyTip() {
        return getString(2131756755);
    }

    @Override
    protected void onKeypointClicked(int position, QKeypoint keypoint) {
        // Unlike the other lists, this passes the keypoint object itself, plus the host activity,
        // instead of its JSON form.
        ActivityLauncher2.openNoteSolution(getHostActivity(), getActivity(), getCourseId(), keypoint, 9);
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener("update.note", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only flags a reload; the base class acts on it in onResume after the first load.
        if (intent.getAction().equals("update.note")) {
            setNeedReload(true);
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    protected void onExportRequested() {
        EventLogger.logEventWithId(getPageEventId(), "course", course);
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/%s/member/center", course))
                .addParam("fb_source", String.format("note_printbar_%s", course))
                .build();
        Router.getInstance().route(getContext(), request);
    }

    @Override
    protected void openMemberPage() {
        EventLogger.logEventWithId(getPageEventId(), "course", course);
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/%s/member/center", course))
                .addParam("fb_source", String.format("note_printpop_%s", course))
                .build();
        Router.getInstance().route(getContext(), request);
    }

    @Override
    protected int getRequestType() {
        // Loader id; it differs from the error (12) and collect (13) lists.
        return 14;
    }

    @Override
    protected int getEntryEventId() {
        return 7;
    }

    @Override
    protected int getExportLimitType() {
        return 33;
    }

    @Override
    protected int getTitleResId() {
        return 2131231822;
    }

    /**
     * Fixed per-list event ids; the page id is also logged before each member-center route.
     */
    @Override
    protected long getPageEventId() {
        return 10012625L;
    }

    @Override
    protected long getSelectEventId() {
        return 10012622L;
    }

    @Override
    protected long getViewEventId() {
        return 10012623L;
    }

    @Override
    protected long getExportEventId() {
        return 10012624L;
    }

    @Override
    protected long getConfirmEventId() {
        return 10012626L;
    }
}

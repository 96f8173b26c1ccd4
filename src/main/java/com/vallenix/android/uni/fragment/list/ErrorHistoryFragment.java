/*
 * Shows the wrong-question book on top of the export-capable history list, with the ERROR filter,
 * loader id 12 and its own tip and event ids. The boolean "type" request parameter marks practice
 * mode, which only changes the category name and so the key under which the base class caches
 * selections. Submitted exercises and removed wrong questions trigger a reload at once when the
 * fragment is resumed, otherwise at its next resume. Tapping a keypoint records a statistics event
 * and opens its wrong-question solutions.
 */
package com.vallenix.android.uni.fragment.list;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.live.puzzle.R;

import unnamed.ActivityLauncher2;
import unnamed.ApiRequest;
import unnamed.BroadcastRegistry;
import unnamed.EventLogger;
import unnamed.Router;
import unnamed.UmengStatistics;

public class ErrorHistoryFragment extends BaseExportHistoryFragment implements BroadcastRegistry.BroadcastListener {
    /**
     * Filled from the "type" argument, the same key createArguments writes.
     */
    @RequestParam("type")
    private boolean practice;

    /**
     * Builds arguments with the practice flag under "type" and the course under "course".
     */
    public static Bundle createArguments(boolean practice, String course) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("type", practice);
        bundle.putString("course", course);
        return bundle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar.setTitle("错题本");
    }

    @Override
    protected String getPeriodName() {
        return getString(2131756452);
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.ERROR;
    }

    @Override
    protected String getEmptyTip() {
        return getString(R.string.tip_empty_wrong_question);
    }

    @Override
    protected void onKeypointClicked(int position, QKeypoint keypoint) {
        UmengStatistics.getInstance().trackEvent(getActivity(), "fb_func_pratice_history_pratice");
        launchKeypoint(keypoint);
    }

    @Override
    protected String getCategoryName() {
        // Practice mode uses its own category name, so its saved selections are kept apart from
        // those of the normal error list.
        if (practice) {
            return "error_practice";
        }
        return super.getCategoryName();
    }

    private void launchKeypoint(QKeypoint keypoint) {
        ActivityLauncher2.openWrongSolutions(getActivity(), getCourseId(), keypoint.writeJson(), 7);
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // DIALOG_BUTTON_CLICKED is registered here, but onBroadcast hands it to the superclass.
        return super.onCreateBroadcastConfig().addListener("DIALOG_BUTTON_CLICKED", this)
                .addListener("decrease.wrong.question", this)
                .addListener("submit.exercise", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("decrease.wrong.question".equals(intent.getAction())
            || intent.getAction().equals("submit.exercise")) {
            // A resumed fragment reloads immediately, because onResume will not run again to pick
            // up the flag.
            if (isResumed()) {
                reload();
            } else {
                setNeedReload(true);
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    protected void onExportRequested() {
        EventLogger.logEventWithId(getPageEventId(), "course", course);
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/%s/member/center", course))
                .addParam("fb_source", String.format("problem_printbar_%s", course))
                .build();
        Router.getInstance().route(getContext(), request);
    }

    @Override
    protected void openMemberPage() {
        EventLogger.logEventWithId(getPageEventId(), "course", course);
        ApiRequest request = new ApiRequest.Builder()
            .setUrl(String.format("/%s/member/center", course))
            .addParam("fb_source", String.format("problem_printpop_%s", course))
            .build();
        Router.getInstance().route(getContext(), request);
    }

    @Override
    protected int getRequestType() {
        // Loader id; it differs from the collect (13) and note (14) lists.
        return 12;
    }

    @Override
    protected int getEntryEventId() {
        return 5;
    }

    @Override
    protected int getExportLimitType() {
        return 31;
    }

    @Override
    protected int getTitleResId() {
        return 2131231820;
    }

    /**
     * Fixed per-list event ids; the page id is also logged before each member-center route.
     */
    @Override
    protected long getPageEventId() {
        return 10012616L;
    }

    @Override
    protected long getSelectEventId() {
        return 10012615L;
    }

    @Override
    protected long getViewEventId() {
        return 10012614L;
    }

    @Override
    protected long getExportEventId() {
        return 10012613L;
    }

    @Override
    protected long getConfirmEventId() {
        return 10012612L;
    }
}

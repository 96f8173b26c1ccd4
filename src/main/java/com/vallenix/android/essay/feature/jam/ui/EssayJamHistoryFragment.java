/*
 * Shows the user's jam report history as a list. Once the view is created, a background task
 * fetches the running jams and syncs the locally stored reports with the server by comparing label
 * and user versions. It then merges in reports still waiting for a score and shows the list, an
 * empty state or a failure toast. runningJams and briefReports are shared between the task, the
 * click listener and the adapter. Both the listener and the adapter take a report's status from
 * the running jam with the same id, or 0x16 when none matches.
 */
package com.vallenix.android.essay.feature.jam.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.essay.feature.jam.data.JamBriefReport;
import com.vallenix.android.essay.feature.jam.data.JamBriefReports;
import com.vallenix.android.essay.feature.jam.data.RunningJam;
import com.vallenix.android.essay.feature.jam.data.RunningJams;
import com.vallenix.android.essay.fragment.BaseFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.AppResources3;
import unnamed.CollectionUtils2;
import unnamed.HeaderFooterAdapter;
import unnamed.JamBriefReportStore;
import unnamed.JamBriefReportsRequest;
import unnamed.JamWaitingReportRequest;
import unnamed.RunningJamsCache;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.UiHelper;

public class EssayJamHistoryFragment extends BaseFragment {

    @BindView
	ViewGroup emptyContainer;

    @BindView
    TextView emptyView;

    private ViewGroup listWrapper;

    private ListViewWithLoadMore listView;

    private JamHistoryAdapter historyAdapter;

    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private AsyncTask loadTask;

    /**
     * Set by the background task and then read by the click listener and by bindItemView.
     */
    private RunningJams runningJams;
    /**
     * Replaced by the store's list in syncReports; waiting reports are then merged into that list.
     */
    private List<JamBriefReport> briefReports = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

// view

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(AppResources3.layout.essay_jam_history_fragment, null);
        listWrapper = (ViewGroup) root.findViewById(AppResources3.id.list_wrapper);
        listView = (ListViewWithLoadMore) root.findViewById(AppResources3.id.list_view);
        return root;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        historyAdapter = new JamHistoryAdapter(getActivity());
        listView.setAdapter(historyAdapter);

        // All reports come from one task, so the list has no load-more footer.
        listView.clearLoadMoreView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JamBriefReport report = historyAdapter.getItem(position);
                // Status used when no running jam has this report's id.
                int status = 0x16;
                for (RunningJam item : runningJams.getRunning()) {
                    if (item.getId() == report.getId()) {
                        status = item.getStatus();
                        break;
                    }
                }
                // A negative score marks a report without a result yet (syncReports sets -1 on
                // waiting reports). Such rows do nothing on click unless their status is 0x3FE.
                if (report.getScore() < 0 && status != 0x3FE) {
                    return;
                }
                Router.getInstance().open(getActivity(), new ApiRequest.Builder().
                        setUrl("/shenlun/report/mkds").addParam("exerciseId", report.getId()).build());

                Statistics2.logEventWithId(10020515L, "类型", "模考", "路径", "练习历史");
            }
        });
        loadData();
    }

// load

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            // cancel(true) may interrupt the background work. A cancelled AsyncTask skips
            // onPostExecute, so no view is touched after the fragment is gone.
            loadTask.cancel(true);
        }
    }

    private void loadData() {
        // Result codes are -1 for failure, 0 for empty and 1 for data; onLoadResult switches on
        // them.
        loadTask = new AsyncTask<Void, Void, Integer>() { // failed, empty, hasData

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    runningJams = RunningJamsCache.getInstance().getRunningJams(null);
                    // No running jams is treated as an empty history, not as a failure.
                    if (runningJams == null) {
                        return 0;
                    }
                    syncReports();
                    return briefReports != null && briefReports.size() > 0 ? 1 : 0;
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // Reached only when a request threw; -1 sends onLoadResult to its default branch.
                showLoadFailed();
                return -1;
            }

            private void syncReports()
                    throws ApiException, RequestAbortedException {
                JamBriefReportStore store = JamBriefReportStore.getInstance();
                // A different label version means all stored reports are cleared before anything
                // else is synced.
                if (runningJams.getLabelVersion() != store.getLabelVersion()) {
                    store.clearReports();
                }
                // A request is made only when the user versions differ, and it passes the stored
                // user version. The result is saved with the response's user version and the
                // running jams' label version.
                if (runningJams.getUserVersion() != store.getUserVersion()) {
                    JamBriefReports jamBriefReports =
                            new JamBriefReportsRequest(store.getUserVersion()).syncCall(null);
                    store.saveReports(jamBriefReports.getJamBriefReports(),
                            jamBriefReports.getUserVersion(), runningJams.getLabelVersion());
                }
                briefReports = store.getReports();

                // Waiting reports are fetched only if some running jam has status 0x16 or 0x3FE.
                // Otherwise the stored reports are sorted and returned as they are.
                boolean exists = false;
                for (RunningJam item : runningJams.getRunning()) {
                    if (item.getStatus() == 0x16 || item.getStatus() == 0x3FE) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    // sort by start time
                    sortByStartTime(briefReports);
                    return;
                }
                List<JamBriefReport> waitingReports = (List<JamBriefReport>) new JamWaitingReportRequest().syncCall(null);
                if (!CollectionUtils2.isEmpty((Collection<?>) waitingReports)) {
                    // For each waiting report, a stored report with the same id gets score -1;
                    // otherwise the waiting report is added with score -1. E.g. stored ids {1, 2}
                    // and waiting {2, 3}: report 2 becomes -1 and report 3 is added, giving three
                    // items.
                    for (JamBriefReport waitingReport : waitingReports) {
                        exists = false;
                        for (JamBriefReport report : briefReports) {
                            if (report.getId() != waitingReport.getId()) {
                                continue;
                            }
                            exists = true;
                            report.setScore(-1);
                            break;
                        }
                        if (!exists) {
                            waitingReport.setScore(-1);
                            briefReports.add(waitingReport);
                        }
                    }
                    // On this path the list is sorted only when waiting reports were returned.
                    sortByStartTime(briefReports);
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the UI thread, so the views can be changed here.
                onLoadResult(result);
            }

            protected void onLoadResult(int result) {
                switch (result) {
                    case 0:
                        showEmpty();
                        break;
                    case 1:
                        showList();
                        break;
                    default:
                        showLoadFailed();
                }
            }

        }.execute();
    }

    // newest start time first
    private void sortByStartTime(List<JamBriefReport> reports) {
        // Orders by descending start time: a report starting at 200 comes before one at 100. Equal
        // times return 0, and Collections.sort is stable, so such reports keep their relative
        // order.
        Collections.sort(reports, new Comparator<JamBriefReport>() {
            @Override
            public int compare(JamBriefReport lhs, JamBriefReport rhs) {
                if (lhs.getStartTime() == rhs.getStartTime()) {
                    return 0;
                }
                if (lhs.getStartTime() < rhs.getStartTime()) {
                    return 1;
                }
                return -1;
            }
        });
    }

    /**
     * Progress dialog that shows the loading string as its message.
     */
    public static class LoadingDialog extends ProgressDialogFragment {

        @Override
        public String getMessage() {
            return getString(AppResources3.string.loading);
        }
    }

    private void showLoadFailed() {
        // Shows a toast, so the list and empty views stay as they were.
        UiHelper.showToast(getString(AppResources3.string.tip_load_failed_network_error));
    }

    /**
     * Hides the list wrapper and shows the empty container with a fixed message.
     */
    private void showEmpty() {
        listWrapper.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyView.setText("你还没有申论模考哦~");
    }

    private void showList() {
        // If the list is empty, headers and footers are cleared first so the adapter holds nothing
        // before the empty state is shown.
        if (briefReports.size() == 0) {
            historyAdapter.clearHeaders();
            historyAdapter.clearFooters();
            showEmpty();
            return;
        }
        // Adds the loaded reports to the adapter and then refreshes the list.
        historyAdapter.addItems(briefReports);
        historyAdapter.notifyDataSetChanged();
    }

// adapter

    public class JamHistoryAdapter extends HeaderFooterAdapter<JamBriefReport> {

        public JamHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return AppResources3.layout.essay_history_jam_item_view;
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
            // Returns a new EssayJamHistoryItemView each call and does not use convertView here.
            return new EssayJamHistoryItemView(context);
        }

        @Override
        public void bindItemView(int position, View itemView) {
            JamBriefReport report = getItem(position);
            // Same status lookup as the click listener, so the row display matches what a click
            // does.
            int status = 0x16;
            for (RunningJam item : runningJams.getRunning()) {
                if (item.getId() == report.getId()) {
                    status = item.getStatus();
                    break;
                }
            }
            ((EssayJamHistoryItemView) itemView).bindReport(report, status);
        }
    }
}

/*
 * Shows a list of forecast report summaries and opens the full report when one is tapped. onCreate
 * builds the list and adapter, then starts a background task that fetches the running-jams state
 * and may fetch briefs still waiting on a running forecast. The same task refreshes the cached
 * report list when its version differs and appends everything to the shared reports list. On the
 * main thread, a failed load shows a toast and finishes the activity, and updateList then runs in
 * every case: it shows an empty view when nothing was collected, or adds the header, footer and
 * items otherwise.
 */
package com.vallenix.android.uni.feature.forecast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.forecast.view.ForecastHistoryItemView;
import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;
import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppRuntime;
import unnamed.HeaderFooterAdapter;
import unnamed.UiHelper;
import unnamed.JamReportBriefRequest;
import unnamed.MkdsReportBriefRequest;
import unnamed.ForecastReportCache;
import unnamed.ForecastNavigator;
import unnamed.MkdsBriefReportStore;
import unnamed.RunningJamsManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ForecastHistoryActivity extends BaseActivity {

    @ViewId(R.id.list_view)
    private ListView listView;
    @ViewId(com.google.android.gms.R.id.main_container)
    private ViewGroup mainContainer;

    /**
     * Written on the background thread by the load task and read by updateList on the main thread.
     * Items are only appended: waiting briefs first, then cached briefs.
     */
    private List<MkdsReportBrief> reports = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    /**
     * Assigned in doInBackground; a null value there ends the load as a failure.
     */
    private RunningJams runningJams;
    /**
     * Held so that a later load can cancel one that is still pending.
     */
    private AsyncTask<Void, Void, Boolean> loadTask;
    private ViewGroup headerView;
    private ViewGroup footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadReports();
    }

    private void initViews() {
        // Header and footer are inflated once with no parent, and are attached to the adapter only
        // when there are reports to show.
        headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(2131493516, null);
        footerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(2131493515, null);
        historyAdapter = new HistoryAdapter(getActivity());
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Course id and report id both come from the tapped brief; the long id is narrowed
                // to int, so it must fit in an int.
                ForecastNavigator.openForecastReport(getActivity(),
                        historyAdapter.getItem(position).getCourseId(), (int) historyAdapter.getItem(position).getId());
            }
        });
    }

    private void loadReports() {
        // Cancelling with interruption allowed stops a pending load before the new task replaces
        // the reference.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Called with a null context; a null result returns false, which leads to the
                    // toast and finish.
                    runningJams = RunningJamsManager.getInstance().getRunningJams(null);

                    if (runningJams == null) {
                        return false;
                    }
                    ForecastReportCache cache = ForecastReportCache.getInstance();
                    // When the server label version differs from the stored one, a synchronous
                    // local broadcast runs the "label.version.change" receivers on this background
                    // thread before the load continues.
                    if (runningJams.getLabelVersion() != MkdsBriefReportStore.getInstance().getReportLabelVersion()) {
                        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication()).sendBroadcastSync(new Intent("label.version.change"));
                    }
                    boolean hasRunning = false;
                    // Any running forecast with status 1022 is enough; only then are the waiting
                    // briefs requested.
                    for (RunningJam runningJam : runningJams.getForecastRunning()) {
                        if (runningJam.getStatus() == 1022) {
                            hasRunning = true;
                            break;
                        }
                    }
                    if (hasRunning) {
                        // Each returned brief is flagged as waiting and added ahead of the cached
                        // ones. A null response fails the whole load.
                        List<MkdsReportBrief> briefs = (List<MkdsReportBrief>) new MkdsReportBriefRequest().syncCall(null);
                        if (briefs != null) {
                            for (MkdsReportBrief brief : briefs) {
                                brief.setHasWaiting(true);
                                reports.add(brief);
                            }
                        } else {
                            return false;
                        }
                    }
                    // Example: running user version 5 against cached list version 4 sends a
                    // request carrying 4. The cache is then saved with the user version from the
                    // response and the current label version, not with runningJams' user version.
                    if (runningJams.getForecastUserVersion() != cache.getReportListVersion()) {
                        JamReportBrief briefs = (JamReportBrief) new JamReportBriefRequest(cache.getReportListVersion()).syncCall(null);
                        if (briefs != null) {
                            cache.saveBriefReports(briefs.getJamBriefReports(), briefs.getUserVersion(), runningJams.getLabelVersion());
                        } else {
                            return false;
                        }
                    }
                    // Cached briefs are appended whether or not they were just refreshed.
                    reports.addAll(cache.loadBriefReports());
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                    return false;
                } catch (ApiException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // On failure, finish is called first, and updateList still runs afterwards with
                // whatever was collected.
                if (!result) {
                    UiHelper.showToast(getActivity(), getString(2131755922));
                    finish();
                }
                updateList();
            }
        };
        loadTask.execute();
    }

    private void updateList() {
        // An empty result clears any header and footer added earlier before showing the empty
        // view.
        if (reports == null || reports.size() == 0) {
            historyAdapter.clearHeaders();
            historyAdapter.clearFooters();
            showEmptyState();
        } else {
            // Header goes to position 0 and the footer to the end, then the adapter receives this
            // same list object.
            historyAdapter.addHeaderAt(0, headerView);
            historyAdapter.addFooter(footerView);
            historyAdapter.setItems(reports);
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        UiHelper.showEmptyView(mainContainer, (CharSequence) getString(2131755707));
    }

    @Override
    public int getLayoutId() {
        return 2131492924;
    }

    /**
     * Adapter over report briefs. Item views are built in code as ForecastHistoryItemView,
     * ignoring the inflater and convertView, and are filled through bindReport.
     */
    public static class HistoryAdapter extends HeaderFooterAdapter<MkdsReportBrief> {

        public HistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new ForecastHistoryItemView(context);
        }

        @Override
        public void bindItemView(int position, View itemView) {
            ((ForecastHistoryItemView) itemView).bindReport(getItem(position));
        }

        @Override
        public int getItemLayoutId() {
            return 2131493947;
        }
    }
}

/*
 * Shows the user's enrolment entries as a list, refreshed whenever the screen resumes, and runs a
 * countdown per entry. loadData fetches the enrolment list and the running-jam times on a
 * background task; showList filters the entries by status, copies each matching jam's remaining
 * time into it, and starts one CountDownTimer per entry that still has time left. Ticks write into
 * the shared models, and a finished timer changes an entry's status or removes it. Tapping an
 * entry's buttons either enrols directly, opens position selection or opens the question screen.
 * Results returned from position selection patch the matching entry in place.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.mkds.data.JamEnroll;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollMeta;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPosition;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.vallenix.android.uni.feature.mkds.view.MkdsListItemView;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.HeaderFooterAdapter;
import unnamed.UiHelper;
import unnamed.MkdsNavigator;
import unnamed.JamEnrollApi;
import unnamed.JamEnrollListApi;
import unnamed.MkdsPreloadManager;
import unnamed.RunningJamsManager;
import unnamed.StringUtils2;

/**
 * The timers list is shared by showList, onPause and the timer callbacks, and its callbacks run on
 * the main thread.
 */
public class MkdsListActivity extends BaseActivity {
    @ViewId(R.id.mkds_list)
    private ListViewWithLoadMore listView;
    @ViewId(R.id.mkds_empty)
    private TextView mkdsEmpty;
    /**
     * Holds the current load task so that a new load can cancel a running one first.
     */
    private AsyncTask<Void, Void, Boolean> task;
    private String from;
    private MkdsListAdapter adapter;
    private JamEnroll enroll;
    private RunningJams runningJams;
    /**
     * Rebuilt on every showList call and cancelled on pause, so no timer outlives the screen's
     * foreground time.
     */
    private List<CountDownTimer> timers = new ArrayList<CountDownTimer>();

    /**
     * The adapter's items are the same JamEnrollMeta objects the timers update, so calling
     * notifyDataSetChanged is enough to show new remaining times or statuses.
     */
    public class MkdsListAdapter extends HeaderFooterAdapter<JamEnrollMeta> {

        public MkdsListAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View itemView, ViewGroup parent) {
            return new MkdsListItemView(getActivity());
        }

        /**
         * Looks up the model again inside each click via the captured position, so the click acts
         * on whatever item sits at that row when it is tapped.
         */
        @Override
        public void bindItemView(final int position, View itemView) {
            ((MkdsListItemView) itemView).bind(getItem(position));
            TextView btnPosition = ((MkdsListItemView) itemView).getBtnPosition();
            Button btnSubmit = ((MkdsListItemView) itemView).getBtnSubmit();
            btnPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JamEnrollMeta model = getItem(position);
                    int status = model.getStatus();
                    // The position button only reacts for status 11 or 12; taps for any other
                    // status do nothing.
                    if (status == 11 || status == 12) {
                        JamEnrollPosition jamEnrollPosition = model.getJamEnrollPosition();
                        // If a position is already recorded, the existing metas are passed to the
                        // selection screen; otherwise it opens with no preset positions.
                        if (jamEnrollPosition != null && jamEnrollPosition.getMetas() != null
                                && jamEnrollPosition.getMetas().size() > 0) {
                            MkdsNavigator.openPositionSelect(getActivity(), model.getJamId(), model.getSubject(),
                                    model.getStatus(), model.getEnrollMode(), (ArrayList) jamEnrollPosition.getMetas(),
                                    "", 1);
                        } else {
                            MkdsNavigator.openPositionSelect(getActivity(), model.getJamId(), model.getSubject(),
                                    model.getStatus(), model.getEnrollMode(), "",
                                    1);
                        }
                    }
                }
            });
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JamEnrollMeta model = getItem(position);
                    int status = model.getStatus();
                    // Status 10 with enrolment mode 0 or 1 enrols at once through the API; mode 2
                    // or 3 first opens position selection, passing the screen's "from" extra. For
                    // example, status 10 with mode 3 opens position selection; other modes fall
                    // through unhandled.
                    if (status == 10) {
                        switch (model.getEnrollMode()) {
                            case 0:
                            case 1:
                                enrollJam(model.getJamId(), model);
                                break;
                            case 2:
                            case 3:
                                MkdsNavigator.openPositionSelect(getActivity(), model.getJamId(), model.getSubject(),
                                        model.getStatus(), model.getEnrollMode(), from,
                                        1);
                                break;
                        }
                    } else if (status == 13 || status == 20) {
                        MkdsNavigator.openQuestion(getActivity(), model.getJamDuration(), model.getJamId());
                    }
                }
            });
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.mkds_list_item;
        }
    }

    /**
     * Handles the result from position selection: without RESULT_OK, data, or a non-zero "jam_id"
     * extra, nothing changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        int jamId = data.getIntExtra("jam_id", 0);
        if (jamId == 0) {
            return;
        }

        List<JamEnrollMeta> items = adapter.getItems();

        for (JamEnrollMeta jamEnrollMeta : items) {
            if (jamEnrollMeta.getJamId() != jamId) {
                continue;
            }

            // Only the first entry whose jam id matches is updated, and it is marked as status 11
            // whatever its previous status.
            jamEnrollMeta.setStatus(11);

            // Mode 2 returns a single position as separate extras, so a one-element
            // JamEnrollPosition is built from them; a missing "position_id" becomes 0.
            if (jamEnrollMeta.getEnrollMode() == 2) {
                long positionId = data.getLongExtra("position_id", 0L);
                String positionIdStr = data.getStringExtra("position_id_str");
                String positionName = data.getStringExtra("position_name");

                JamEnrollPosition jamEnrollPosition = new JamEnrollPosition();
                List<JamEnrollPositionMeta> metas = new ArrayList<JamEnrollPositionMeta>();
                JamEnrollPositionMeta positionMeta = new JamEnrollPositionMeta();
                positionMeta.setPositionId(positionId);
                positionMeta.setPositionIdStr(positionIdStr);
                positionMeta.setPositionName(positionName);
                metas.add(positionMeta);
                jamEnrollPosition.setMetas(metas);
                jamEnrollMeta.setJamEnrollPosition(jamEnrollPosition);
            } else if (jamEnrollMeta.getEnrollMode() == 3) {
                JamEnrollPosition jamEnrollPosition = data.getParcelableExtra("position_meta");
                if (jamEnrollPosition != null) {
                    jamEnrollMeta.setJamEnrollPosition(jamEnrollPosition);
                }
            }
            break;
        }

        // Runs even when no entry matched, redrawing the list unchanged.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        setupListView();
    }

    /**
     * Reloading on every resume also refreshes after returning from position selection or the
     * question screen, and restarts timers cancelled in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Stops all countdowns; remaining times are re-read from the server on the next resume rather
     * than resumed from the stopped timers.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelTimers();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mkds_list;
    }

    public void readIntent() {
        from = getIntent().getStringExtra("from");
    }

    private void setupListView() {
        adapter = new MkdsListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.clearLoadMoreView();
        listView.setDivider(null);
    }

    /**
     * Cancelling the old task before starting a new one keeps two loads from writing the shared
     * enroll and runningJams fields at once.
     */
    private void loadData() {
        if (task != null) {
            task.cancel(true);
        }
        task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... params) {
                // Both fields are cleared first so a failed call leaves null, which showList
                // treats as empty instead of showing stale data.
                enroll = null;
                runningJams = null;
                try {
                    JamEnrollListApi enrollListApi = new JamEnrollListApi();
                    enroll = enrollListApi.syncCall(getActivity());
                    runningJams = RunningJamsManager.getInstance().getRunningJams(getActivity());
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }

                // Success needs both calls to return data; if the running-jam request fails after
                // the list loaded, the whole load counts as failed.
                return enroll != null && runningJams != null;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // The failure toast is shown, but showList still runs and, with null data,
                // switches to the empty view.
                if (!success) {
                    UiHelper.showToast(getString(R.string.load_data_fail));
                }
                showList();
            }
        };
        task.execute();
    }

    /**
     * An empty or missing enrolment list or running-jam list shows the empty view, so entries are
     * hidden if no jam is running even when enrolments exist.
     */
    private void showList() {
        if (enroll == null || enroll.getMetas() == null || enroll.getMetas().size() == 0 || runningJams == null
                || runningJams.getRunning() == null || runningJams.getRunning().size() == 0) {
            showEmpty();
            return;
        }
        List<JamEnrollMeta> metas = new ArrayList<JamEnrollMeta>();
        for (JamEnrollMeta jamEnrollMeta : enroll.getMetas()) {
            // Only these statuses are shown in the list
            switch (jamEnrollMeta.getStatus()) {
                case 10:
                case 11:
                case 12:
                case 13:
                case 20:
                    metas.add(jamEnrollMeta);
                    break;
            }
        }
        // If filtering leaves nothing, the empty view is shown and the adapter keeps its previous
        // items.
        if (metas.size() == 0) {
            showEmpty();
            return;
        }

        // Old timers are cancelled before new ones are built; otherwise repeated loads would leave
        // several timers updating the same model.
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
        // Each entry takes its remaining time from the running jam with the same id; an entry with
        // no running match keeps its previous deltaTime and gets no timer.
        for (JamEnrollMeta jamEnrollMeta : metas) {
            for (RunningJam running : runningJams.getRunning()) {
                if (jamEnrollMeta.getJamId() == running.getId()) {
                    long deltaTime = running.getDeltaTime();
                    jamEnrollMeta.setDeltaTime(deltaTime);
                    // Only a positive remaining time on an entry not already in status 13 gets a
                    // timer. For example, status 11 with deltaTime 5000 gets a timer that moves it
                    // to 13 about five seconds later.
                    if (deltaTime > 0 && jamEnrollMeta.getStatus() != 13) {
                        timers.add(createTimer(jamEnrollMeta));
                    }
                }
            }
        }
        // Timers start only after all are created, so each countdown begins from the time just
        // copied from the server.
        startTimers();

        listView.setVisibility(View.VISIBLE);
        mkdsEmpty.setVisibility(View.GONE);
        adapter.setItems(metas);
        String description = enroll.getJamDesc();
        // The footer is replaced only when a description is present; an empty description leaves
        // any earlier footer in place.
        if (!StringUtils2.isEmpty(description)) {
            ViewGroup footerView = (ViewGroup) getLayoutInflater().inflate(R.layout.mkds_list_footer, null);
            TextView descView = (TextView) footerView.findViewById(R.id.mkds_desc);
            descView.setText(description);
            adapter.clearFooters();
            adapter.addFooter(footerView);
        }

        // Headers are cleared before one is added, so repeated loads never stack duplicate
        // headers.
        View headerView = getLayoutInflater().inflate(R.layout.mkds_list_header, null);
        adapter.clearHeaders();
        adapter.addHeader(headerView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts down the entry's remaining milliseconds in one-second ticks, writing each remaining
     * value back into the model without redrawing the list.
     */
    private CountDownTimer createTimer(final JamEnrollMeta model) {
        CountDownTimer timer = new CountDownTimer(model.getDeltaTime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                model.setDeltaTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                int status = model.getStatus();
                // When the countdown ends, status 11 or 12 becomes 13 and status 20 removes the
                // entry from the adapter; any other status is left unchanged.
                switch (status) {
                    case 11:
                    case 12:
                        model.setStatus(13);
                        adapter.notifyDataSetChanged();
                        break;
                    case 20:
                        adapter.removeItem(model);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        };
        return timer;
    }

    private void startTimers() {
        if (timers != null && timers.size() > 0) {
            for (CountDownTimer timer : timers) {
                timer.start();
            }
        }
    }

    private void cancelTimers() {
        if (timers != null && timers.size() > 0) {
            for (CountDownTimer timer : timers) {
                timer.cancel();
            }
        }
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        mkdsEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a loading dialog for the call; onFinish dismisses it in every outcome.
     */
    private void enrollJam(final int jamId, final JamEnrollMeta model) {
        mContextDelegate.showDialog(LoadingDataDialog.class);
        new JamEnrollApi(jamId) {
            @Override
            public void onSuccess(Void result) {
                super.onSuccess(result);
                // After a successful enrolment the list is reloaded from the server instead of
                // patched locally, so the entry's new status comes from the server.
                loadData();
                MkdsPreloadManager.getInstance().preloadIfNeeded();
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException httpException) {
                Toast toast = null;
                switch (httpException.getStatusCode()) {
                    case 403:
                        toast = Toast.makeText(getActivity(), R.string.mkds_toast_forbidden, Toast.LENGTH_SHORT);
                        break;
                    case 404:
                        toast = Toast.makeText(getActivity(), R.string.mkds_toast_not_found, Toast.LENGTH_SHORT);
                        break;
                }
                if (toast != null) {
                    toast.show();
                    return true;
                } else {
                    return super.onHttpStatusException(httpException);
                }
            }

            @Override
            public void onFailed(ApiException apiException) {
                super.onFailed(apiException);
                // A general failure toast is shown after the parent's handling of the failure.
                Toast toast = Toast.makeText(getActivity(), R.string.mkds_intent_fail, Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }
        }.call(getActivity());
    }
}

/*
 * Lists the forecast jams the user can sign up for or answer, and lets them enroll or start. Each
 * time the activity resumes, a background task fetches the enrollment list and the running-jams
 * state. On the main thread, updateContent keeps only entries with an allowed status, copies each
 * matching running jam's delta time onto its entry, and fills the adapter with a header and an
 * optional description footer. The submit button enrolls directly, opens position selection or
 * opens the question screen, depending on the entry's status and enroll mode. A successful
 * enrollment reloads the list.
 */
package com.vallenix.android.uni.feature.forecast.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.forecast.view.ForecastListItemView;
import com.vallenix.android.uni.feature.mkds.data.JamEnroll;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollMeta;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.HeaderFooterAdapter;
import unnamed.UiHelper;
import unnamed.JamEnrollRequest;
import unnamed.ForecastNavigator;
import unnamed.MkdsNavigator;
import unnamed.JamEnrollApi;
import unnamed.RunningJamsManager;
import unnamed.StringUtils2;

public class ForecastListActivity extends BaseActivity {

    @ViewId(R.id.titleBar)
    TitleBar titleBar;
    @ViewId(R.id.list_view)
    private ListViewWithLoadMore listView;
    @ViewId(com.google.android.gms.R.id.main_container)
    private ViewGroup mainContainer;

    private EnrollAdapter enrollAdapter;
    private RunningJams runningJams;
    private AsyncTask<Void, Void, Boolean> loadTask;
    /**
     * Written on the background thread and read by updateContent on the main thread; reset to null
     * at the start of every load.
     */
    private JamEnroll enroll;
    /**
     * Taken from the intent's "from" extra and passed on to position selection.
     */
    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the list is fetched on the first resume and
        // again every time the activity comes back to the foreground.
        loadEnrollments();
    }

    public void readIntentExtras() {
        from = getIntent().getStringExtra("from");
    }

    private void initViews() {
        // The title bar's right button opens the forecast history screen.
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                ForecastNavigator.openForecastHistory(getActivity());
            }
        });
        enrollAdapter = new EnrollAdapter(getActivity());
        listView.setAdapter(enrollAdapter);
        // Removes the load-more view and turns off dividers.
        listView.clearLoadMoreView();
        listView.setDivider(null);
    }

    private void loadEnrollments() {
        // A pending load is cancelled before a new one starts, so only the newest task is
        // referenced.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Clearing both fields first keeps a failed load from leaving stale data from an
                // earlier run.
                enroll = null;
                runningJams = null;
                try {
                    JamEnrollRequest request = new JamEnrollRequest();
                    // Both requests run in sequence on the background thread. If one throws, the
                    // fields it did not reach stay null.
                    enroll = request.syncCall(getActivity());
                    runningJams = RunningJamsManager.getInstance().getRunningJams(getActivity());
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // Success needs both results; an exception from either request leaves this false.
                return enroll != null && runningJams != null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A failed load only shows a toast. updateContent still runs and shows the empty
                // view, because at least one field is null.
                if (!result) {
                    UiHelper.showToast(getString(2131755922));
                }
                updateContent();
            }
        };
        loadTask.execute();
    }

    private void updateContent() {
        // A missing or empty enrollment list, or a missing or empty set of running forecasts,
        // gives the empty view.
        if (enroll == null || enroll.getMetas() == null || enroll.getMetas().size() == 0
                || runningJams == null || runningJams.getForecastRunning() == null
                || runningJams.getForecastRunning().size() == 0) {
            showEmptyState();
        } else {
            List<JamEnrollMeta> items = new ArrayList();
            for (JamEnrollMeta meta : enroll.getMetas()) {
                int status = meta.getStatus();
                // Only statuses 10, 11, 12, 13 and 20 are listed. If none remain after filtering,
                // the empty view is shown.
                if (status == 10 || status == 11 ||status == 12 || status == 13 || status == 20) {
                    items.add(meta);
                }
            }
            if (items.size() == 0) {
                showEmptyState();
            } else {
                // Entries are matched to running jams by id; an entry for jam 7 takes the delta
                // time of the running jam with id 7. Entries without a match keep their existing
                // delta time.
                for (JamEnrollMeta meta : items) {
                    for (RunningJam runningJam : runningJams.getForecastRunning()) {
                        if (meta.getJamId() == runningJam.getId()) {
                            meta.setDeltaTime(runningJam.getDeltaTime());
                        }
                    }
                }
                // Reverses showEmptyState, which an earlier load may have applied.
                listView.setVisibility(View.VISIBLE);
                UiHelper.hideEmptyView(mainContainer);
                enrollAdapter.setItems(items);
                String jamDesc = enroll.getJamDesc();
                // The footer is replaced only when a description exists; with an empty
                // description, a footer from an earlier update stays in place.
                if (!StringUtils2.isEmpty(jamDesc)) {
                    ViewGroup footer = (ViewGroup) getLayoutInflater().inflate(
                            2131493507, null);
                    ((TextView) footer.findViewById(R.id.desc)).setText(jamDesc);
                    enrollAdapter.clearFooters();
                    enrollAdapter.addFooter(footer);
                }
                // A fresh header replaces the previous one on every successful update.
                View header = getLayoutInflater().inflate(2131493508, null);
                enrollAdapter.clearHeaders();
                enrollAdapter.addHeader(header);
                enrollAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        UiHelper.showEmptyView(mainContainer, (CharSequence) getString(2131755705));
    }

    /**
     * Shows a loading dialog and sends an enrollment request for the jam. Success reloads the
     * list, status 403 and 404 each show their own toast, other statuses go to the base handler,
     * and an API failure shows a generic toast. onFinish dismisses the loading dialog.
     */
    private void enrollJam(int jamId, final JamEnrollMeta meta) {
        mContextDelegate.showDialog(LoadingDataDialog.class);
        new JamEnrollApi(jamId){
            void handleEnrolled(Void data) {
                loadEnrollments();
            }

            @Override
            public void onSuccess(Void data) {
                super.onSuccess(data);
                handleEnrolled(data);
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException exception) {
                // Returning true marks 403 and 404 as handled here; other codes return whatever
                // the base handler decides.
                switch (exception.getStatusCode()) {
                    case 403:
                        Toast.makeText(getActivity(), 2131756136, Toast.LENGTH_SHORT).show();
                        break;
                    case 404:
                        Toast.makeText(getActivity(), 2131756137, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        return super.onHttpStatusException(exception);
                }
                return true;
            }

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);
                Toast.makeText(getActivity(), 2131756135, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }
        }.call(getActivity());
    }


    /**
     * Inner rather than static, so that its click handlers can call enrollJam, getActivity and
     * read from.
     */
    public class EnrollAdapter extends HeaderFooterAdapter<JamEnrollMeta> {
        public EnrollAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new ForecastListItemView(getActivity());
        }

        @Override
        public void bindItemView(final int position, View itemView) {
            final ForecastListItemView view = (ForecastListItemView) itemView;
            view.bind(getItem(position));
            TextView btnPosition = view.getBtnPosition();
            final Button btnSubmit = view.getBtnSubmit();
            btnPosition.setClickable(false);

            // The listener looks the item up by position at click time.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JamEnrollMeta meta = getItem(position);
                    int status = meta.getStatus();
                    // Status 10 with enroll mode 0 or 1 enrolls at once, and mode 2 or 3 opens
                    // position selection; other modes do nothing. Status 13 or 20 opens the
                    // question screen, and statuses 11 and 12 have no action.
                    if (status == 10) {
                        //报名按钮
                        int enrollMode = meta.getEnrollMode();
                        if (enrollMode == 0 || enrollMode == 1) {
                            //不限位置
                            enrollJam(meta.getJamId(), meta);
                        } else if (enrollMode == 2 || enrollMode == 3) {
                            //选择位置
                            getItem(position).getJamEnrollPosition();
                            MkdsNavigator.openPositionSelect(getActivity(), meta.getJamId(), meta.getSubject(),
                                    meta.getStatus(), meta.getEnrollMode(), from, 2);
                        }
                    } else if (status == 13 || status == 20) {
                        //去做题按钮
                        ForecastNavigator.openForecastQuestion(getActivity(), meta.getJamId());
                    }
                }
            });
        }

        @Override
        public int getItemLayoutId() {
            return 2131493965;
        }
    }

    @Override
    public int getLayoutId() {
        return 2131492925;
    }
}

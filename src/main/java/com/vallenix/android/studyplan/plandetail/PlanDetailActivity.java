/*
 * Shows one study plan in a RecyclerView through PlanDetailAdapter, with title-bar buttons that
 * log an event and route to the plan's edit page or the history list. kePrefix and planId come
 * from the route path. Each onResume shows a progress dialog and refreshes membership; on success
 * it sets the adapter's finished flag from EditActivity.hasAnySubject and fetches the plan on an
 * IO thread. The response is delivered on the main thread to update the adapter. The dialog opened
 * in onResume must be closed on each of those paths.
 */
package com.vallenix.android.studyplan.plandetail;

import io.reactivex.Observable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.studyplan.data.Plan;
import com.vallenix.android.studyplan.edit.EditActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AliLogUploader;
import unnamed.ApiObserver;
import unnamed.MemberManager;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PlanApi;
import unnamed.PlanDetailAdapter;
import unnamed.RetrofitManager;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.R;

@Route({"/{kePrefix}/studyplan/{planId}/detail"})
public class PlanDetailActivity extends BaseActivity {
    // Both views are used right after super.onCreate, so they must already be bound when it
    // returns.
    @BindView
    ActionBar titleBar;
    @BindView
    RecyclerView recyclerView;

    @PathVariable
    String kePrefix;
    // Used both in the edit route and as the id sent by fetchPlan.
    @PathVariable
    long planId;

    PlanDetailAdapter adapter;
    // Comes from EditActivity.hasAnySubject, not from the success flag of the membership sync.
    boolean isMember;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids must exist inside the title bar's layout, since the lookup is scoped to it.
        titleBar.findViewById(R.id.action_bar_edit)
                .setOnClickListener(this::onEditClick);
        titleBar.findViewById(R.id.action_bar_history)
                .setOnClickListener(this::onHistoryClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlanDetailAdapter(kePrefix);
        recyclerView.setAdapter(adapter);
    }

    private void onEditClick(View v) {
        Statistics2.logEventWithId(30040405L);
        // With kePrefix "kp" and planId 42 this opens "/kp/studyplan/42/edit".
        Router.getInstance().open(this, String.format("/%s/studyplan/%s/edit", kePrefix, planId));
    }

    private void onHistoryClick(View v) {
        Statistics2.logEventWithId(30040404L);
        Router.getInstance().open(this, String.format("/%s/studyplan/history", kePrefix));
    }

    // Runs on every return to the screen, so the plan is fetched again, for example after editing.
    // The progress dialog shown here is dismissed in loadPlan's onComplete, or when the sync fails.
    @Override
    public void onResume() {
        super.onResume();
        dialogManager.showProgress(getActivity(), "");
        MemberManager.getInstance().refreshWithCallback(this::onMemberSynced);
    }

    // Returns true on both branches. On failure it logs a warning tagged module=plan and skips
    // loadPlan, so the adapter keeps whatever plan it showed before.
    private Boolean onMemberSynced(Boolean success) {
        if (!success) {
            Map<String ,String> params = new HashMap<>();
            params.put("module", "plan");
            AliLogUploader.getInstance().log("warning", params, "sync memeber fail");
            dialogManager.dismissProgress();
        } else {
            this.isMember = EditActivity.hasAnySubject();
            adapter.setShowFinished(this.isMember);
            loadPlan();
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_activity;
    }

    private void loadPlan() {
        // just(1) seeds a single item that flatMap swaps for the request; subscribeOn moves the
        // request to the IO scheduler, and observeOn brings results back to the main thread for
        // the adapter.
        Observable.just(1).delay(500, TimeUnit.MICROSECONDS)
                .flatMap(this::fetchPlan)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Plan>>() {
                    @Override
                    public void onData(BaseRsp<Plan> rsp) {
                        // A response without data is reported through onApiError with its code.
                        // Because the stream itself did not fail, onComplete still follows and
                        // dismisses the dialog.
                        if (rsp.getData() == null) {
                            onApiError(new ApiException("error code:" + rsp.getCode()));
                        } else {
                            adapter.setPlan(rsp.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        super.onApiError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dialogManager.dismissProgress();
                    }
                });
    }

    // The seed value is ignored; only planId goes into the request, sent to the service built for
    // PlanApi.getPointsUrl().
    private Observable<BaseRsp<Plan>> fetchPlan(Integer integer) throws Exception {
        return RetrofitManager.getInstance()
                .getService(PlanApi.getPointsUrl(), PlanApi.class)
                .getPlanDetail(planId);
    }
}

/*
 * A transparent router activity resolves the study plan home link. It fetches today's plan off the
 * main thread, then opens either that plan's detail page or the page for today's plan, keeping the
 * route's prefix. It closes itself once the request ends.
 */
package com.vallenix.android.studyplan;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.studyplan.data.Plan;

import unnamed.ApiObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PlanApi;
import unnamed.RetrofitManager;
import unnamed.Router;

@Route("/{kePrefix}/studyplan/home")
public class StudyplanHomeRouter extends BaseActivity {
    @PathVariable
    String kePrefix;
    @Override
    public int getWindowBgResId() {
        return android.R.color.transparent;
    }

    @Override
    public int getLayoutId() {
        // Returns 0 instead of a layout resource; this activity only shows a progress dialog while
        // it decides which route to open.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until onFinish dismisses it.
        dialogManager.showProgress(this, "");
        RetrofitManager.getInstance().getService(PlanApi.getPointsUrl(), PlanApi.class)
            .getTodayPlan()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Plan>>() {
            @Override
            public void onData(BaseRsp<Plan> baseRsp) {
                // A response code other than 1 counts as failure, even when the HTTP request
                // succeeded, and is sent to onApiError as an ApiException.
                if (baseRsp.getCode() != 1) {
                    onApiError(new ApiException("error code:" + baseRsp.getCode()));
                }else {
                    // Open the running plan if there is one, otherwise the page for today's plan
                    Plan plan = baseRsp.getData();
                    // An id of 0 or less is treated the same as no plan. For example, with prefix
                    // "abc" and id 0 this opens "/abc/studyplan/today"; with id 42 it opens
                    // "/abc/studyplan/42/detail".
                    if (plan == null || plan.id <= 0) {
                        Router.getInstance().open(getActivity(), String.format("/%s/studyplan/today", kePrefix));
                    }else {
                        Router.getInstance().open(getActivity(), String.format("/%s/studyplan/%s/detail", kePrefix,plan.id));
                    }
                }
            }

            @Override
            public void onApiError(ApiException e) {
                super.onApiError(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Finishing here keeps this blank activity from staying behind the page it opened.
                dialogManager.dismissProgress();
                finish();
            }
        });
    }
}

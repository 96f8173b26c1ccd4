/*
 * Screen at route "/moment/fund" that fetches fund statistics once on creation and shows them as
 * formatted amounts. The request runs on the io scheduler and its result is delivered on the main
 * thread, where bindStats fills seven views; the help image opens a rules page in the in-app
 * browser.
 */
package com.vallenix.android.moment.post.homepage.fund;

import unnamed.WebAppUrlBuilder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.Route;

import java.text.DecimalFormat;

import unnamed.ApiClient;
import unnamed.ApiObserver;
import unnamed.ApiParams;
import unnamed.AppResources2;
import unnamed.HostConfig;
import io.reactivex.schedulers.Schedulers;
import unnamed.MainThreadScheduler;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import unnamed.ToastUtils;
import unnamed.UrlBuilder;

@Route({"/moment/fund"})
public class FundActivity extends BaseActivity {
    @BindView
    ImageView fundQAView;

    @BindView
    TextView unsettledValue;
    @BindView
    TextView settledValue;

    @BindView
    TextView settledAnswerFundValue;
    @BindView
    TextView settledFocusFundValue;
    @BindView
    TextView settledEssenceFundValue;
    @BindView
    TextView settledOtherFundValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStats();
    }

    private void loadStats() {
        // fetchStat runs off the main thread, and views are touched only in onData, which is
        // observed on the main thread.
        ApiClient.requestAsync(FundActivity::fetchStat)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new ApiObserver<FundStat>() {
                    @Override
                    public void onData(FundStat stat) {
                        // A null result shows a load-failure toast and leaves both the views and
                        // the help-image click unset.
                        if (stat != null) {
                            bindStats(stat);
                        } else {
                            ToastUtils.show("加载失败");
                        }
                    }
                });
    }

    private static FundStat fetchStat() throws Exception {
        // Requests the stat URL with no parameters and parses the response into a FundStat.
        return ApiClient.request(WebAppUrlBuilder.buildUrl("/qa/fund/stat"), (ApiParams) null, FundStat.class);
    }

    private void bindStats(FundStat stat) {
        unsettledValue.setText(formatFund(stat.getUnsettledFund()));
        settledValue.setText(formatFund(stat.getSettledFund()));
        // The help image gets its click listener only after stats arrive, so taps before that do
        // nothing.
        fundQAView.setOnClickListener(this::onQAClick);
        // The four settled subtotals get a ￥ prefix, while the two totals above are shown as bare
        // numbers.
        settledAnswerFundValue.setText(String.format("￥%s", formatFund(stat.getSettledAnswerFund())));
        settledFocusFundValue.setText(String.format("￥%s", formatFund(stat.getSettledFocusFund())));
        settledEssenceFundValue.setText(String.format("￥%s", formatFund(stat.getSettledEssenceFund())));
        settledOtherFundValue.setText(String.format("￥%s", formatFund(stat.getSettledOtherFund())));
    }

    private void onQAClick(View view) {
        StatLogger.logEventWithId(CLICK_FUND_QA_ID);
        // The rules page URL is the configured depot host plus a fixed path and query.
        String url = HostConfig.getDepotUrl() + "/vallenix-qa-center/index.html?type=wdqasyjs";
        Router.getInstance().open(getActivity(),
                new RouteRequest.Builder().setUrl("/browser")
                        .addParam("title", "收益计算规则")
                        .addParam("url", url)
                        .build());
    }

    private String formatFund(double fund) {
        // Keeps at most two decimals and drops trailing zeros, using the default locale's symbols:
        // 12.5 gives "12.5", 3.0 gives "3", 0.126 gives "0.13".
        return new DecimalFormat("0.##").format(fund);
    }

    @Override
    public int getLayoutId() {
        return AppResources2.LayoutRes2.moment_fund_activity;
    }

    private static final long CLICK_FUND_QA_ID = 30060026;
}

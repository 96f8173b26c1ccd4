/*
 * Shows the one-to-one course home page for the course prefix taken from the route path. On
 * creation it fetches the lecture on an IO thread and, back on the main thread, fills a web view
 * with the description, the price range, an optional slogan, the sale text and the buy-button
 * state; a null result or an error shows a toast and closes the page. Buying opens a subject
 * dialog whose choice routes to time selection, while the header buttons go back, open the lesson
 * list or open a help page in the in-app browser.
 */
package com.vallenix.android.one_to_one.reservation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.one_to_one.reservation.data.O2OLecture;
import com.vallenix.android.one_to_one.reservation.data.O2OSubject;
import com.vallenix.android.one_to_one.reservation.dialog.ChooseSubjectDialog;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.webview.FbWebView;

import java.util.ArrayList;

import unnamed.ApiObserver;
import unnamed.ApiClient;
import unnamed.ApiParams;
import unnamed.ApiPaths;
import unnamed.FormatUtils;
import unnamed.HostConfig;
import io.reactivex.schedulers.Schedulers;
import unnamed.MainThreadScheduler;
import unnamed.R;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SaleTextHelper;
import unnamed.StatLogger;
import org.apache.commons.lang3.StringUtils;
import unnamed.ToastUtils;

@Route("/{coursePrefix}/one2one/home")
public class HomeActivity extends BaseActivity {

    /**
     * Filled from the {coursePrefix} segment of the route path. It is sent as the tiku_prefix
     * request parameter and is also used to build the lesson list path.
     */
    @PathVariable
    private String coursePrefix;

    @BindView
    ImageView backView;

    @BindView
    TextView myLessonView;

    @BindView
    ImageView qaView;

    @BindView
    FbWebView webView;

    @BindView
    TextView priceView;

    @BindView
    TextView promotionSloganView;

    @BindView
    TextView saleCountView;

    @BindView
    TextView buyView;

    @Override
    public int getLayoutId() {
        return R.layout.o2o_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the fetch starts here. The page content and the buy listener are filled in by
        // showLecture once the response arrives.
        loadLecture();

        backView.setOnClickListener(this::onBackClick);
        myLessonView.setOnClickListener(this::onMyLessonClick);
        qaView.setOnClickListener(this::onQaClick);

        // Logs a fixed event id each time the page is created.
        StatLogger.logEventWithId(20017001L);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onMyLessonClick(View v) {
        gotoLessonList();
        StatLogger.logEventWithId(20017002L);
    }

    private void onQaClick(View v) {
        gotoQa();
        StatLogger.logEventWithId(20017003L);
    }

    private void loadLecture() {
        // requestLecture runs on an IO thread, and onData and onError are observed on the main
        // thread, where views may be touched. A null body and an error take the same path, a toast
        // and finish(), so the page is never left partly filled.
        ApiClient.requestAsync(this::requestLecture)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new ApiObserver<O2OLecture>() {
                    @Override
                    public void onData(O2OLecture data) {
                        if (data != null) {
                            showLecture(data);
                        } else {
                            ToastUtils.show("加载失败");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show("加载失败");
                        finish();
                    }
                });
    }

    /**
     * Blocking call, so it must stay off the main thread; loadLecture schedules it on
     * Schedulers.io(). With a version prefix V the path becomes
     * V/one2one/reservation_contents/content_set.
     */
    private O2OLecture requestLecture() throws Exception {
        ApiParams params = new ApiParams();
        params.addParam("tiku_prefix", coursePrefix);
        return ApiClient.request(String.format("%s/one2one/reservation_contents/content_set", ApiPaths.getVersionPrefix()), params, O2OLecture.class);
    }

    private void showLecture(O2OLecture lecture) {
        loadDesc(lecture.getDesc());
        // Floor and top price are formatted together as one range, and FormatUtils decides the
        // shape of the text.
        priceView.setText(
                FormatUtils.formatRange(lecture.getFloorPrice(), lecture.getTopPrice()));

        // isEmpty treats null and "" alike, so a missing slogan hides the view instead of leaving
        // blank space. VISIBLE is set explicitly in the other branch.
        if (StringUtils.isEmpty(lecture.getPromotionSlogan())) {
            promotionSloganView.setVisibility(View.GONE);
        } else {
            promotionSloganView.setText(lecture.getPromotionSlogan());
            promotionSloganView.setVisibility(View.VISIBLE);
        }

        // The sale text is built from the current time, the sale window, the limit, the sales
        // count and the status, with a newline passed as the last argument.
        saleCountView.setText(
                SaleTextHelper.buildSaleText(lecture.getSaleStatus(), lecture.getSalesLimit(), lecture.getSales(), System.currentTimeMillis(), lecture.getStartSaleTime(), lecture.getStopSaleTime(), "\n"));
        // The buy button's state comes from the same limit, sales count and sale window that the
        // text above uses.
        SaleTextHelper.updateButtonState(lecture.getSalesLimit(), lecture.getSales(), lecture.getStartSaleTime(), lecture.getStopSaleTime(), buyView);
        // The listener captures this lecture so that a later click shows its subjects. The buy
        // button is wired only here, after a successful load.
        buyView.setOnClickListener(v -> onBuyClick(lecture, v));
    }

    private void onBuyClick(O2OLecture lecture, View view) {
        showChooseSubjectDialog(lecture.getSubjects());
        StatLogger.logEventWithId(20017004L);
    }

    private void loadDesc(String desc) {
        // desc is inserted as a String.format argument, so any percent signs inside it are not
        // read as format codes.
        String rawHtml = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style type=\"text/css\">p{margin-block-start: 0px;margin-block-end: 0px;}body{margin:0px;}</style></head><body>%s</body><html>";
        // Stretch fixed pixel widths to full width and drop fixed pixel heights
        String html = String.format(rawHtml, desc)
                .replaceAll("width=\"[0-9]+px\"", "width=\"100%\"")
                .replaceAll("height=\"[0-9]+px\"", "");
        // The page is loaded as UTF-8 HTML with a null base URL. For example, width="640px" has
        // become width="100%" and height="360px" has been removed, while sizes in other units or
        // inside style attributes stay unchanged.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * The chosen subject comes back through onSubjectChosen, which routes on to time selection.
     */
    private void showChooseSubjectDialog(ArrayList<O2OSubject> subjects) {
        ChooseSubjectDialog dialog = new ChooseSubjectDialog(
                getActivity(),
                getDialogManager(),
                null,
                subjects,
                this::onSubjectChosen
        );
        dialog.show();
    }

    /**
     * Returns Void to fit the dialog's function-style callback, and the null return carries no
     * meaning.
     */
    private Void onSubjectChosen(O2OSubject subject) {
        gotoChooseTime(subject);
        StatLogger.logEventWithId(20017005L);
        return null;
    }

    private void gotoChooseTime(O2OSubject subject) {
        // The subject object itself is passed as a route parameter, and this path carries no
        // course prefix.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/one2one/choose_time")
                .addParam("subject", subject)
                .build();
        Router.getInstance().route(getActivity(), request);
    }

    private void gotoLessonList() {
        // Unlike the choose-time route, this path includes the course, so a prefix P gives
        // /P/one2one/lesson/list.
        Router.getInstance().route(getActivity(), String.format("/%s/one2one/lesson/list", coursePrefix));
    }

    private void gotoQa() {
        // The help page lives on the depot host with type=one2one in its query. It opens through
        // the /browser route under a fixed title.
        String qaUrl = String.format("%s/example-qa-center/index.html?type=one2one", HostConfig.getDepotUrl());
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/browser")
                .addParam("title", "常见问题")
                .addParam("url", qaUrl)
                .build();

        Router.getInstance().route(getActivity(), request);
    }
}

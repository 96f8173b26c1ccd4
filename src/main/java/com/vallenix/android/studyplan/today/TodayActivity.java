/*
 * Shows today's date page: on create it fetches today's info from PlanApi on an IO thread, then on
 * the main thread fills in the calendar date, the weekday, a lunar year line, a highlighted count
 * of users who made plans and an optional quote. A loading dialog covers the request until it
 * completes. The title bar's right button opens the plan history page and the create button opens
 * the plan creation page, both under the kePrefix path segment. A local broadcast with action
 * studyplan.today.finish closes the page, and its receiver lives from onCreate to onDestroy.
 */
package com.vallenix.android.studyplan.today;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.Calendar;

import unnamed.CollectionUtils;
import unnamed.DateNames;
import unnamed.DensityUtils;
import io.reactivex.schedulers.Schedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.LunarCalendar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PlanApi;
import unnamed.R;
import unnamed.RetrofitManager;
import unnamed.Router;
import unnamed.StatusBarUtils2;
import org.apache.commons.lang3.StringUtils;
import unnamed.Statistics2;
import unnamed.ApiObserver;

/**
 * 当天信息
 */

@Route("/{kePrefix}/studyplan/today")
public class TodayActivity extends BaseActivity {

    /**
     * View fields are package-private so TodayActivity_ViewBinding can assign them; they are null
     * until binding runs and again after unbind.
     */
    @BindView
    TitleBar titleBar;
    @BindView
    TextView todayDay;
    @BindView
    TextView todayMonth;
    @BindView
    TextView todayYear;
    @BindView
    TextView todayDayOfWeek;
    @BindView
    TextView todayLunarCalendar;
    @BindView
    View createArea;
    @BindView
    TextView todayPlanNum;
    @BindView
    TextView todayPlanCreate;

    @BindView
    ViewGroup todayAphorismArea;
    @BindView
    TextView todayAphorism;

    /**
     * Filled from the route path and used to build sibling page paths; for example, a prefix of
     * abc makes the right button open /abc/studyplan/history.
     */
    @PathVariable
    private String kePrefix;

    private BroadcastReceiver finishReceiver;


    @Override
    public int getLayoutId() {
        return R.layout.today_activity;
    }

    @Override
    public void setStatusBar() {
        setStatusBar(R.color.page_bg);
        StatusBarUtils2.setLightMode(getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is shown before subscribing and is dismissed only in onComplete below.
        dialogManager.showLoading(getActivity(), "");
        RetrofitManager.getInstance()
                .getService(PlanApi.getPointsUrl(), PlanApi.class)
                .getTodayInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<TodayInfo>>() {
                    @Override
                    public void onData(BaseRsp<TodayInfo> rsp) {
                        // Code 1 is the only success case; any other code goes through the same
                        // error handler as a failed request, with no exception passed.
                        if (rsp.getCode() == 1) {
                            showTodayInfo(rsp.getData());
                        } else {
                            onApiError(null);
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        super.onApiError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dialogManager.dismissLoading();
                    }
                });

        todayPlanCreate.setOnClickListener(this::onCreateClick);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                Router.getInstance().open(getActivity(), String.format("/%s/studyplan/history", kePrefix));
            }
        });
        // The receiver is registered through LocalBroadcastManager, so it reacts only to
        // broadcasts sent inside the app through that manager.
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        LocalBroadcastManager.getInstance(getBaseContext())
                .registerReceiver(finishReceiver, new IntentFilter("studyplan.today.finish"));
    }

    private void onCreateClick(View v) {
        Statistics2.logEventWithId(30040402L);
        // Request code 100 makes the creation page return its result to this activity.
        Router.getInstance().open(getActivity(), String.format("/%s/studyplan/create", kePrefix), 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(finishReceiver);
    }

    private void showTodayInfo(TodayInfo todayInfo) {
        Calendar calendar = Calendar.getInstance();
        // The timestamp is read as epoch milliseconds in the device's default time zone, so the
        // day shown follows the device's zone.
        calendar.setTimeInMillis(todayInfo.timestamp);
        todayYear.setText(calendar.get(Calendar.YEAR) + "");
        // Calendar.MONTH is zero-based (January is 0); the name is cut to its first three
        // characters, so it must be at least three long or substring throws.
        todayMonth.setText(DateNames.getMonthName(calendar.get(Calendar.MONTH)).substring(0, 3));
        todayDay.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); the English name is lowercased and
        // then capitalized, so MONDAY becomes Monday, and the Chinese name follows it.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        todayDayOfWeek.setText(String.format("%s %s",
                StringUtils.capitalize(DateNames.getWeekdayEnglish(dayOfWeek).toLowerCase()),
                DateNames.getWeekdayChinese(dayOfWeek)));

        LunarCalendar lunarCalendar = new LunarCalendar();
        lunarCalendar.setTime(todayInfo.timestamp);
        todayLunarCalendar.setText(
                String.format("%s  %s年【%s年】",
                        lunarCalendar.getGanzhiYear(),
                        lunarCalendar.getZodiac(),
                        lunarCalendar.getYearLabel()));

        // For activeUser 1234 the text is 今天已有 1234 人制定学习计划, and the three spans below cover
        // indices 5 to 9, so only the digits become 18dp, bold and black; the end index follows
        // the digit count, and a minus sign counts as a character.
        String planNum = String.format("今天已有 %s 人制定学习计划", todayInfo.activeUser);
        SpannableString planNumSpan = new SpannableString(planNum);
        // 5 skips the leading "今天已有 "
        planNumSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(18)),
                5, String.valueOf(todayInfo.activeUser).length() + 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        planNumSpan.setSpan(new StyleSpan(Typeface.BOLD),
                5, String.valueOf(todayInfo.activeUser).length() + 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        planNumSpan.setSpan(new ForegroundColorSpan(Color.BLACK),
                5, String.valueOf(todayInfo.activeUser).length() + 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        todayPlanNum.setText(planNumSpan);

        // An empty quote hides the whole aphorism area so no empty box is left on the page.
        if (CollectionUtils.isEmpty(todayInfo.quote)) {
            todayAphorismArea.setVisibility(View.GONE);
        } else {
            todayAphorismArea.setVisibility(View.VISIBLE);
            todayAphorism.setText(todayInfo.quote);
        }

        // Positions come from the last layout pass: when the create area's bottom lies more than
        // 20dp below the top of the aphorism area, the day's top margin shrinks to 24dp and the
        // create area is re-anchored between the lunar calendar line and the aphorism area with no
        // top margin, so the two stop overlapping.
        if (createArea.getBottom() > todayAphorismArea.getTop() + DensityUtils.dpToPx(20)) {
            ((ConstraintLayout.LayoutParams) todayDay.getLayoutParams()).topMargin = DensityUtils.dpToPx(24);
            ConstraintLayout.LayoutParams newLayoutParams = (ConstraintLayout.LayoutParams) createArea.getLayoutParams();
            newLayoutParams.topMargin = 0;
            newLayoutParams.topToBottom = R.id.today_lunar_calendar;
            newLayoutParams.bottomToTop = R.id.today_aphorism_area;
        }
    }
}

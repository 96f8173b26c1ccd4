/*
 * Shows one week's report as five full-screen pages in a vertical pager, each bound to the chosen
 * week's item and the earlier week's item received as request parameters. setupPages builds and
 * binds the pages, wires four arrow buttons to advance the pager, then starts an asynchronous
 * fetch of description texts that are written into pages from index 1 onward on the main thread.
 * currentPage is shared by the page-change listener and the arrow handlers, so an arrow moves one
 * past the page last selected.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.feature.weeklyreport.ui.AnswerCountView;
import com.vallenix.android.uni.feature.weeklyreport.ui.AnswerSpeedView;
import com.vallenix.android.uni.feature.weeklyreport.ui.CorrectRateView;
import com.vallenix.android.uni.feature.weeklyreport.ui.MemberWeeklyReportView;
import com.vallenix.android.uni.feature.weeklyreport.ui.ProvinceRankView;
import com.google.gson.reflect.TypeToken;
import com.live.puzzle.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.MainThreadScheduler;
import unnamed.NetworkCalls;
import unnamed.ResultObserver;
import unnamed.StatusBarUtils2;
import org.apache.commons.lang3.StringUtils;
import unnamed.ViewPagerAdapter;
import unnamed.WeeklyReportUrls;

@Route(value = "/xingce/weekly/report", priority = 1)
public class WeeklyReportActivity extends BaseActivity {

    /**
     * Week being shown; its getWeek value also picks the description script that fetchTexts
     * requests.
     */
    @RequestParam
    WeeklyReportItem weeklyReportItem;

    /**
     * Earlier week's item; the list screen adds it only when the next row is exactly seven days
     * before, so it may be absent.
     */
    @RequestParam
    WeeklyReportItem lastWeeklyReportItem;

    @BindView
    ImageView backView;

    @BindView
    VerticalViewPager viewPager;

    private int currentPage = 0;
    private ViewPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return 2131494032;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        backView.setOnClickListener(this::onBackClicked);
        setupPages();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setupPages() {
        final MemberWeeklyReportView memberWeeklyReportView = new MemberWeeklyReportView(getActivity());
        final ProvinceRankView provinceRankView = new ProvinceRankView(getActivity());
        final AnswerCountView answerCountView = new AnswerCountView(getActivity());
        final CorrectRateView correctRateView = new CorrectRateView(getActivity());
        final AnswerSpeedView answerSpeedView = new AnswerSpeedView(getActivity());

        memberWeeklyReportView.bindData(weeklyReportItem, lastWeeklyReportItem);
        provinceRankView.bindData(weeklyReportItem, lastWeeklyReportItem);
        answerCountView.bind(weeklyReportItem, lastWeeklyReportItem);
        correctRateView.bind(weeklyReportItem, lastWeeklyReportItem);
        answerSpeedView.bind(weeklyReportItem, lastWeeklyReportItem);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with swipes, so the next arrow click moves on from the
                // visible page.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 点击箭头跳转到下一页
        memberWeeklyReportView.findViewById(R.id.arrow_view).setOnClickListener(this::onMemberArrowClick);
        provinceRankView.findViewById(R.id.arrow_view).setOnClickListener(this::onRankArrowClick);
        answerCountView.findViewById(R.id.arrow_view).setOnClickListener(this::onAnswerCountArrowClick);
        correctRateView.findViewById(R.id.arrow_view).setOnClickListener(this::onCorrectRateArrowClick);

        List<View> pages = new ArrayList<>();
        pages.add(memberWeeklyReportView);
        pages.add(provinceRankView);
        pages.add(answerCountView);
        pages.add(correctRateView);
        pages.add(answerSpeedView);

        // Start index 1 matches text 0 to the province-rank page, text 1 to the answer-count page,
        // and so on; the first page gets no fetched text.
        loadAndBindTexts(pages, 1);
        pagerAdapter = new ViewPagerAdapter();
        pagerAdapter.setViews(pages);
        viewPager.setAdapter(pagerAdapter);
    }

    private void onMemberArrowClick(final View view) {
        // Pre-increments the shared index and pages there with animation; from page 0 a click
        // targets page 1.
        goToPage(++currentPage);
    }

    private void onRankArrowClick(View view) {
        goToPage(++currentPage);
    }

    private void onAnswerCountArrowClick(View view) {
        goToPage(++currentPage);
    }

    private void onCorrectRateArrowClick(View view) {
        goToPage(++currentPage);
    }

    private void goToPage(int nextPage) {
        // Only targets from 0 to the adapter's count reach setCurrentItem; the true flag animates
        // the move.
        if (nextPage >= 0 && nextPage <= pagerAdapter.getCount()) {
            viewPager.setCurrentItem(nextPage, true);
        }
    }

    @Override
    public void setStatusBar() {
        // A translucent window with a transparent status bar color lets page content show behind
        // the bar.
        StatusBarUtils2.setTranslucent(getWindow());
        StatusBarUtils2.setColor(getWindow(), Color.TRANSPARENT);
        StatusBarUtils2.setDarkMode(getWindow());
    }

    private void loadAndBindTexts(final List<View> views, final int startIndex) {
        // No pages to fill, or startIndex past the last page, means no request is made.
        if (CollectionUtils.isEmpty(views) || startIndex >= views.size()) {
            return;
        }

        ResultObserver<List<String>> observer = new ResultObserver<List<String>>() {
            @Override
            public void onNext(List<String> texts) {
                bindTexts(texts);
            }

            public void bindTexts(List<String> texts) {
                // Stops at the shorter of the remaining pages and the texts; with 5 pages,
                // startIndex 1 and 3 texts, pages 1 to 3 are filled and page 4 is untouched.
                for (int i = 0; i < views.size() - startIndex; i++) {
                    if (i >= texts.size()) {
                        break;
                    }
                    View view = views.get(startIndex + i);
                    TextView descriptionView = view.findViewById(R.id.description_view);
                    if (descriptionView != null) {
                        // A null or empty string hides the description view instead of showing
                        // blank space.
                        if (StringUtils.isEmpty(texts.get(i))) {
                            descriptionView.setVisibility(View.GONE);
                        } else {
                            descriptionView.setText(texts.get(i));
                        }
                    }
                }
            }
        };

        // fetchTexts is handed to requestAsync and its result is delivered on the main-thread
        // scheduler, which bindTexts needs since it changes views.
        NetworkCalls.requestAsync(this::fetchTexts)
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(observer);
    }

    private List<String> fetchTexts() throws Exception {
        // The subject key and the week number together build the script URL; the response is
        // parsed by Gson into a list of strings.
        String subject = "xingce";
        return NetworkCalls.requestObject(
                WeeklyReportUrls.buildWeeklyScriptUrl(subject, weeklyReportItem.getWeek()),
                null,
                new TypeToken<List<String>>() {
                }.getType(),
                false);
    }
}

/*
 * Home screen of interview training. Every resume fetches the week's summary and the live and
 * upcoming daily interviews through InterviewHomeApi. The load callbacks write weeklyInterview,
 * both lists and loadFailed, then renderContent redraws the enrol bar and rebuilds a two-tab
 * pager. pullRefreshing decides whether a loading dialog is shown, pull-to-refresh goes through
 * reload, and a one-time guide overlay appears on the first visit.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.interviewTraining.api.InterviewHomeApi;
import com.vallenix.android.uni.feature.interviewTraining.data.UserDailyInterview;
import com.vallenix.android.uni.feature.interviewTraining.data.WeeklyInterviewSummary;
import com.live.puzzle.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.PreferenceManager;
import unnamed.DateUtils2;
import unnamed.InterviewNavigator;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import unnamed.StatusBarUtils;
import unnamed.UmengStatistics;
import unnamed.ViewUtils;

@Route("/{kePrefix}/interview/training/home")
public class InterviewTrainingCampActivity extends BaseActivity {

    @ViewId(R.id.pull_refresh_container)
    private PtrFrameLayout pullRefreshContainer;
    @ViewId(R.id.enroll_sub_head)
    private TextView enrollSubheadView;
    @ViewId(R.id.enrolled_number)
    private TextView enrolledNumberView;
    @ViewId(R.id.enroll_home_bar)
    private ViewGroup enrollBar;
    @ViewId(R.id.interview_list_container)
    private ViewPager interviewListContainer;
    @ViewId(R.id.interview_label_tabs)
    private SmartTabLayout interviewLabelTabs;
    /**
     * Filled from the {kePrefix} segment of the route and passed to the API, to the enrol
     * navigation and to both pager pages.
     */
    @PathVariable
    private String kePrefix;
    private WeeklyInterviewSummary weeklyInterview;
    /**
     * Both lists start empty so collectDailyInterviews has something to walk; each successful load
     * replaces them with the API's lists.
     */
    private List<UserDailyInterview> liveDailyInterviews = new ArrayList<>();
    private List<UserDailyInterview> upcomingDailyInterviews = new ArrayList<>();
    /**
     * Index of the last tab seen, or -1 before any page change. renderContent uses it to restore
     * the tab on its new adapter.
     */
    private int selectedPage = -1;
    /**
     * True only from a pull-triggered reload until that load ends. While it is set, the loading
     * dialog is neither shown nor dismissed.
     */
    private boolean pullRefreshing = false;
    /**
     * Cleared right after the first loadHomeData call starts, so renderContent sees it true only
     * if that load's callbacks ran before onResume returned.
     */
    private boolean firstResume = true;
    private boolean loadFailed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the data is fresh after returning from another screen.
        loadHomeData();

        firstResume = false;
    }

    private void initListeners() {
        ViewUtils.setupRefresh(getActivity(), pullRefreshContainer, new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reload();
            }
        });

        interviewLabelTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // ViewPager reports the leftmost visible page here, so during a swipe this records
                // the page being left; onPageSelected then overwrites it.
                selectedPage = i;
            }

            @Override
            public void onPageSelected(int i) {
                selectedPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        enrollBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the enrol bar turns pull-to-refresh back on. Returning false lets the
                // touch still reach the bar's click listener.
                setRefreshEnabled(true);
                return false;
            }
        });

        // 首次进入该页面，显示引导页
        if (!PreferenceManager.getPreferenceManager().isInterviewGuideShown()) {
            // Marked before the overlay is built, so the guide appears at most once even if the
            // user leaves without confirming.
            PreferenceManager.getPreferenceManager().markInterviewGuideShown();
            // Inflated into the window's root view so it covers the whole screen; the title bar
            // colour is changed to match.
            getLayoutInflater().inflate(R.layout.view_interview_guide, (ViewGroup) enrollBar.getRootView());
            StatusBarUtils.setTitleBarColor(this);

            View tipView = findViewById(R.id.interview_guide_confirm);
            // Confirming removes the confirm view from the root and restores the title bar colour.
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ViewGroup) enrollBar.getRootView()).removeView(tipView);
                    StatusBarUtils.resetTitleBarColor(getActivity());
                }
            });
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        pullRefreshContainer.setEnabled(enabled);
    }

    private void renderContent() {
        // After a failure the bar is hidden, but the pager below is still rebuilt from the lists
        // of the last successful load.
        if (loadFailed) {
            enrollBar.setVisibility(View.GONE);
        } else {
            enrollBar.setVisibility(View.VISIBLE);
            // A null summary means no week is open: the default badge is shown, and clicking the
            // bar opens a reminder dialog instead of enrolment.
            if (weeklyInterview != null) {
                enrolledNumberView.setBackgroundResource(R.drawable.bg_interview_enrolled_number_open);
                enrolledNumberView.setText(getString(R.string.interview_with_enrolled_number, weeklyInterview.getTotalAttendNum()));
                enrollSubheadView.setText(getString(R.string.interview_enroll_main_title) +
                        "(" + DateUtils2.formatMonthDayRange(weeklyInterview.getStartTime(), weeklyInterview.getEndTime()) + ")");
            } else {
                enrolledNumberView.setBackgroundResource(R.drawable.bg_interview_enrolled_number_default);
                enrolledNumberView.setText(R.string.interview_no_enrolled_info);
                enrollSubheadView.setText(getString(R.string.interview_enroll_main_title));
            }

            enrollBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStatistics.getInstance().trackEvent(getActivity(), "fb_interview_guidance_apply");
                    if (weeklyInterview == null) {
                        showRemindDialog(R.string.interview_closed_enroll);
                    } else {
                        InterviewNavigator.openEnroll(getActivity(), kePrefix, weeklyInterview.getId());
                    }
                }
            });
        }
        // Both tabs receive the same bundle, holding the prefix and the merged list of live and
        // upcoming interviews.
        Bundle bundle = new Bundle();
        ArrayList<UserDailyInterview> dailyInterviews = collectDailyInterviews();
        bundle.putString("keCourseSetPrefix", kePrefix);
        bundle.putParcelableArrayList("live.interviews", dailyInterviews);
        // A new adapter is built on every render, which resets the pager to its first page; that
        // is why selectedPage is restored below.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getActivity().getSupportFragmentManager(),
                FragmentPagerItems.with(getActivity())
                        .add(R.string.interview_practice_today, LiveDailyInterviewsFragment.class, bundle)
                        .add(R.string.interview_practice_replay, ReplayWeeklyInterviewsFragment.class, bundle)
                        .create());
        interviewListContainer.setAdapter(adapter);
        interviewLabelTabs.setViewPager(interviewListContainer);

        if (selectedPage != -1) {
            interviewListContainer.setCurrentItem(selectedPage);
        }

        LiveDailyInterviewsFragment liveDailyInterviewsFragment = (LiveDailyInterviewsFragment) adapter.getPage(0);
        // When the first page's fragment is not available yet, the method stops here and no reload
        // listener is set.
        if (liveDailyInterviewsFragment == null) {
            return;
        }
        // On later renders the new list is pushed straight into the fragment and the pull flag is
        // cleared.
        if (!firstResume) {
            liveDailyInterviewsFragment.setInterviews(dailyInterviews);
            pullRefreshing = false;
        }
        liveDailyInterviewsFragment.setReloadListener(() -> loadHomeData());
    }

    /**
     * Merges both lists into a new one, live entries first, and tags each element in place: live
     * entries get type 1 and upcoming ones type 2. Two live and one upcoming interview give
     * [live(1), live(1), upcoming(2)].
     */
    private ArrayList<UserDailyInterview> collectDailyInterviews() {
        ArrayList<UserDailyInterview> result = new ArrayList<>();
        for (UserDailyInterview interview : liveDailyInterviews) {
            interview.setType(1);
            result.add(interview);
        }
        for (UserDailyInterview interview : upcomingDailyInterviews) {
            interview.setType(2);
            result.add(interview);
        }
        return result;
    }

    private void loadHomeData() {
        if (!pullRefreshing) {
            // A pull refresh shows its own header, so the modal loading dialog is used only for
            // other loads.
            mContextDelegate.showDialog(LoadingDialog.class);
        }
        new InterviewHomeApi(kePrefix) {
            @Override
            public void onSuccess(Object result) {
                handleResult((ApiResult) result);
            }

            protected void handleResult(ApiResult result) {
                super.onSuccess(result);
                weeklyInterview = result.getWeeklyInterview();
                liveDailyInterviews = result.getLiveDailyInterviews();
                upcomingDailyInterviews = result.getUpcomingDailyInterviews();
                loadFailed = false;
                renderContent();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // The previous summary and lists are kept; only the flag changes.
                loadFailed = true;
                renderContent();
            }

            @Override
            public void onFinish() {
                // Runs after success or failure. It closes the dialog under the same condition
                // used to open it, ends the pull animation and clears the pull flag.
                super.onFinish();
                if (!pullRefreshing) {
                    mContextDelegate.dismissDialog(LoadingDialog.class);
                }
                pullRefreshContainer.refreshComplete();
                pullRefreshing = false;
            }
        }.call(getActivity());
    }

    protected void reload() {
        // Set before loading so that loadHomeData skips the dialog for this gesture.
        pullRefreshing = true;
        loadHomeData();
    }

    private void showRemindDialog(int message) {
        Bundle args = new Bundle();
        args.putString("interview.remind.title", getString(message));
        mContextDelegate.showDialogWithArgs(RemindDialog.class, args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_interview_training_camp;
    }

    /**
     * Alert that uses a message passed in its arguments as its title and has a confirm button.
     */
    public static class RemindDialog extends FbAlertDialogFragment {
        String title = "";

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeLabelText();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getPositiveLabelText();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Read before super.onCreate, so getTitle already returns the message during that
            // call. The arguments must be set, as showRemindDialog does.
            Bundle bundle = getArguments();
            title = bundle.getString("interview.remind.title");
            super.onCreate(savedInstanceState);
        }

        @Override
        public String getTitle() {
            return title;
        }

        protected String getPositiveLabelText() {
            return getString(R.string.confirm);
        }

        protected String getNegativeLabelText() {
            return null;
        }
    }

    /**
     * Modal dialog that loadHomeData shows while a load not started by a pull is running.
     */
    public static class LoadingDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return getString(R.string.loading);
        }
    }

    public interface OnReloadDataListener {
        void onReloadData();
    }
}

/*
 * Lists lecture courses as tabs under a collapsing header and manages the header's buttons.
 * onCreate logs an event, wires click and scroll listeners and requests the courses. Courses with
 * status 0 are dropped; each remaining course becomes a GoodsFragment tab, and a button opens
 * AllCoursesFragment for picking courses. The selected tab reports its nav data through
 * onCourseNavChanged. That call shows or hides the member lecture button and a one-time tip, whose
 * seen flag and content version are kept in preferences. The sticky header's window position,
 * recorded after first layout, decides canPullRefresh.
 */
package com.vallenix.android.ke.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.data.TopBar;
import com.vallenix.android.ke.fragment.BaseListFragment;
import com.vallenix.android.ke.fragment.dialog.AllCoursesFragment;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.TouristLimitManager;
import unnamed.UserSession;
import unnamed.CourseSetManager2;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.R;
import unnamed.LectureApi;
import unnamed.TicketTestRequest;
import unnamed.GoodsPagerAdapter;
import unnamed.CourseRouter;
import unnamed.TrackLogUploader;
import unnamed.ApiObserver;
import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.PreferenceStore;
import unnamed.CollectionUtils2;
import unnamed.JsonUtils;

public class LectureAllActivity extends BaseActivity implements BaseListFragment.PullRefreshGate,
        GoodsFragment.CourseNavListener {

    @BindView
    protected ViewGroup contentContainer;

    @BindView
    protected ViewPager courseLectureContainer;
    @BindView
    protected TabLayout courseTabs;

    @BindView
    ConstraintLayout stickyHeader;

    @BindView
    ViewGroup tabContainer;
    @BindView
    ViewGroup openCourseContainer;
    @BindView
    View tabShadeView;
    @BindView
    View tabDivider;
    @BindView
    ImageView memberLectureTipView;

    @BindView
    ImageView memberLectureBtn;

    @BindView
    ImageView searchBtn;
    @BindView
    View myLectureEntryView;

    /**
     * Courses behind the tabs, in tab order. getCurrentCourse indexes this list by the pager's
     * position, so it has to be replaced whenever the tabs are rebuilt.
     */
    private List<LectureCourse> lectureCourses;

    private AllCoursesFragment allCoursesFragment;

    private GoodsPagerAdapter courseTabAdapter;

    /**
     * Reused buffer for window coordinates; index 1 holds the y value.
     */
    private int[] headerLocation = new int[2];
    /**
     * The sticky header's window y after first layout; it stays 0 until then.
     */
    private int stickyHeaderTop;

    @Override
    public boolean isThemeEnable() {
        return false;
    }

    @Override
    public void setStatusBar() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logEvent("30001");
        setupListeners();
        loadLectures();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logEvent("30002");
    }

    /**
     * 记录吸顶栏初始位置并设置listener
     */
    private void setupListeners() {
        //数据init
        stickyHeader.post(() -> {
            // Posted to run after layout, because the header's window position is not valid before
            // it is laid out.
            stickyHeader.getLocationInWindow(headerLocation);
            stickyHeaderTop = headerLocation[1];
        });

        myLectureEntryView.setOnClickListener(this::onMyLectureClick);
        searchBtn.setOnClickListener(this::onSearchClick);

        AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) this::onHeaderOffsetChanged);
    }

    private void onMyLectureClick(View v) {
        Statistics2.logEventWithId(20010003);
        CourseRouter.openMyLectures(this, CourseSetManager2.getInstance().getCoursePrefix());
    }

    private void onSearchClick(View v) {
        Statistics2.logEventWithId(20010002);
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/lecture/search")
                .build();
        Router.getInstance().open(getActivity(), request);
    }

    private void onHeaderOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offsets can arrive before the course request has built the tabs.
        if (courseTabAdapter == null) {
            return;
        }
        // AppBarLayout reports 0 when fully expanded and negative values while collapsing, so edit
        // mode is on only when the header is fully open.
        courseTabAdapter.setGoodsEditMode(verticalOffset >= 0);
    }

    /**
     * 服务器请求课程列表
     */
    private void loadLectures() {
        // Both the data path and the error path dismiss the progress dialog.
        dialogManager.showProgress(LectureAllActivity.this,
                getString(R.string.loading));
        LectureApi.createApi().getCourses().subscribe(new ApiObserver<BaseRsp<List<LectureCourse>>>(this) {

            @Override
            public void onData(BaseRsp<List<LectureCourse>> rsp) {
                dialogManager.dismissProgress();
                // A null response or an empty list counts as a failed load.
                if (rsp != null && CollectionUtils.isNotEmpty(rsp.getData())) {
                    lectureCourses = rsp.getData();
                    showLectures(lectureCourses);
                } else {
                    showLoadError();
                }
            }

            @Override
            public void onApiError(ApiException e) {
                super.onApiError(e);
                dialogManager.dismissProgress();
                showLoadError();
            }
        });
    }

    @Override
    public void onCourseNavChanged(CourseNav nav, int courseId) {
        LectureCourse course = getCurrentCourse(lectureCourses);
        // Reports from any course other than the selected tab's are ignored; courseId is the id
        // GoodsFragment got through its arguments.
        if (course == null || (course.getId() != courseId)) {
            return;
        }
        if (nav == null || CollectionUtils.isEmpty(nav.getTopBars())) {
            memberLectureTipView.setVisibility(View.GONE);
            memberLectureBtn.setVisibility(View.GONE);
            return;
        }

        // Only the first top bar drives the button.
        final TopBar topBar = nav.getTopBars().get(0);
        if (topBar == null) {
            memberLectureTipView.setVisibility(View.GONE);
            memberLectureBtn.setVisibility(View.GONE);
            return;
        }
        memberLectureBtn.setVisibility(View.VISIBLE);
        updateMemberLectureTip();

        // The version last recorded, or -1 if none was ever stored. Example: stored 3 and top bar
        // version 5 show the "new content" icon and store 5 at once. The next report with version
        // 5 then shows the plain icon, even if the button was never pressed.
        final int memberLectureVersion = PreferenceStore.get("host.common.pref", "member.lecture.content.version", -1);
        final boolean updated = topBar.getCurrentVersion() > memberLectureVersion;
        memberLectureBtn.setImageResource(updated ?
                R.drawable.icon_member_lecture_new_content :
                R.drawable.icon_member_lecture);
        if (updated) {
            PreferenceStore.put("host.common.pref", "member.lecture.content.version", topBar.getCurrentVersion());
        }
        // The handler captures this report's values, and each later report replaces it.
        memberLectureBtn.setOnClickListener(v -> onMemberLectureClick(updated, topBar, course, v));
    }

    private void onMemberLectureClick(boolean updated, TopBar topBar,
                                      LectureCourse course, View v) {
        Statistics2.logEventWithId(20010004);
        if (updated) {
            memberLectureBtn.setImageResource(R.drawable.icon_member_lecture);
        }
        memberLectureTipView.setVisibility(View.GONE);
        PreferenceStore.put("host.common.pref", "member.lecture.tip.showed", true);
        boolean success = Router.getInstance().open(getActivity(), new ApiRequest.Builder()
                .setUrl(topBar.getJumpPath()).build());
        // On failure, the fallback opens "/<course prefix>/member/lecture/<top bar course id>".
        if (!success) {
            String prefix = course.getPrefix();
            Router.getInstance().open(getActivity(), new ApiRequest.Builder()
                    .setUrl(String.format("/%s/member/lecture/%s", prefix, topBar.getCourseId())).build());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A tip that was on screen counts as shown once the activity pauses, so it does not appear
        // again.
        if (memberLectureTipView.getVisibility() == View.VISIBLE) {
            memberLectureTipView.setVisibility(View.GONE);
            PreferenceStore.put("host.common.pref", "member.lecture.tip.showed", true);
        }

    }

    private void showLectures(List<LectureCourse> lectureCourses) {
        List<LectureCourse> openedCourses = new LinkedList<>();
        for (LectureCourse course : lectureCourses) {
            // Courses with status 0 are left out of the tabs.
            if (course.getStatusInt() == 0) {
                continue;
            }
            openedCourses.add(course);
        }
        if (CollectionUtils2.isEmpty(openedCourses)) {
            showLoadError();
            return;
        }
        // Replaces the full list with the filtered one so list positions line up with tab
        // positions.
        this.lectureCourses = openedCourses;
        setupTabs(openedCourses);
        setupOpenCourse(openedCourses);
    }

    /**
     * 会员课提示未展示过时显示提示
     */
    private void updateMemberLectureTip() {
        // The flag defaults to false, so the tip keeps appearing until a tip click, a button click
        // or a pause records it.
        boolean hasShown = PreferenceStore.get("host.common.pref", "member.lecture.tip.showed", false);
        if (hasShown) {
            memberLectureTipView.setVisibility(View.GONE);
        } else {
            memberLectureTipView.setVisibility(View.VISIBLE);
            memberLectureTipView.setOnClickListener(this::onMemberTipClick);
        }
    }

    private void onMemberTipClick(View v) {
        memberLectureTipView.setVisibility(View.GONE);
        PreferenceStore.put("host.common.pref", "member.lecture.tip.showed", true);
    }

    private void setupTabs(List<LectureCourse> lectureCourses) {
        FragmentPagerItems.Creator pages = FragmentPagerItems.with(this);

        for (LectureCourse course : lectureCourses) {
            // The tab title is the short name. Each tab is a GoodsFragment built from the course's
            // prefix and id, with "bottom_nav_lectures" as its source label.
            pages.add(course.getShortName(), GoodsFragment.class,
                    GoodsFragment.createArguments(course.getPrefix(), course.getId(), "bottom_nav_lectures"));
        }
        // A new adapter replaces any earlier one, and onHeaderOffsetChanged talks to this new one
        // from then on.
        courseTabAdapter = new GoodsPagerAdapter(getSupportFragmentManager(), pages.create());

        courseLectureContainer.setAdapter(courseTabAdapter);
        courseTabs.setupWithViewPager(courseLectureContainer);
        courseTabAdapter.notifyDataSetChanged();
    }

    /**
     * 设置按钮，唤起“课程”列表Dialog
     */
    private void setupOpenCourse(List<LectureCourse> openCourses) {
        openCourseContainer.setVisibility(View.VISIBLE);
        // The listener captures the list passed here, so it is set again whenever the list
        // changes.
        openCourseContainer.setOnClickListener(v -> onOpenCoursesClick(openCourses, v));
    }

    private void onOpenCoursesClick(List openCourses, View v) {
        // Tourist sessions get a prompt instead of the course dialog.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            // 针对游客的提示页面
            TouristLimitManager.showTouristPrompt(getActivity());
            return;
        }
        LectureCourse currentCourse = getCurrentCourse(openCourses);

        allCoursesFragment = mContextDelegate.showFragment(
                AllCoursesFragment.class,
                AllCoursesFragment.newArguments(openCourses, currentCourse, !canPullRefresh()));
        // The mask turned on here is removed in onCoursesSelected when the dialog closes.
        mContextDelegate.sendBroadcast("home.tab.mask.on");
        allCoursesFragment.setListener(this::onCoursesSelected);
    }

    private void onCoursesSelected(List lectureCourses, LectureCourse newSelect, boolean change) {
        mContextDelegate.removeFragment(AllCoursesFragment.class);
        mContextDelegate.sendBroadcast("home.tab.mask.remove");
        // Tabs are rebuilt and the id list is reported only when the dialog reports a change.
        if (change) {
            this.lectureCourses = (List<LectureCourse>) lectureCourses;
            setupTabs(lectureCourses);
            setupOpenCourse(this.lectureCourses);
            recordLectureIds(lectureCourses);
        }
        // Selects the tab whose course id matches the choice; ids [4, 9, 2] with choice 9 give
        // position 1. If no id matches, the first tab is selected.
        int currentItem = 0;
        for (int i = 0; i < lectureCourses.size(); i++) {
            if (((LectureCourse) lectureCourses.get(i)).getId() == newSelect.getId()) {
                currentItem = i;
                break;
            }
        }
        courseLectureContainer.setCurrentItem(currentItem);
    }

    private void showLoadError() {
        // Hides the tab row and its divider and shows an empty view with the failure text in the
        // content area.
        tabContainer.setVisibility(View.GONE);
        tabDivider.setVisibility(View.GONE);
        UiHelper.showEmptyView(contentContainer, (CharSequence) "课程加载失败");
    }

    private LectureCourse getCurrentCourse(List<LectureCourse> lectureCourses) {
        // Returns null when the pager is not bound, the list is empty, or the pager position is
        // past the list end, such as position 3 with 3 courses.
        if (courseLectureContainer == null || CollectionUtils.isEmpty(lectureCourses) ||
                courseLectureContainer.getCurrentItem() > lectureCourses.size() - 1) {
            return null;
        }
        return lectureCourses.get(courseLectureContainer.getCurrentItem());
    }

    /**
     * 上报课程id列表
     */
    private void recordLectureIds(List<LectureCourse> lectureCourses) {
        // The early return also keeps deleteCharAt from running on an empty builder.
        if (CollectionUtils2.isEmpty(lectureCourses)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (LectureCourse course : lectureCourses) {
            stringBuilder.append(course.getId()).append(",");
        }
        // Drops the trailing comma; ids 3 and 7 build "3,7," and the request gets "3,7".
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        new TicketTestRequest(stringBuilder.toString()).call(getActivity());
    }

    @Override
    public boolean canPullRefresh() {
        // True while the header's current window y is at or below its first-layout y, meaning the
        // app bar has not pushed it up.
        stickyHeader.getLocationInWindow(headerLocation);
        return  headerLocation[1] >= stickyHeaderTop;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lecture_all;
    }

    private void logEvent(String eventId) {
        Map<String, String> params = new HashMap<>();
        params.put("fb_source", "bottom_nav_lectures");
        // The body's lecture, lecture set and course fields are fixed at -1 on this page.
        params.put("lecture_id", "-1");
        params.put("lecture_set_id", "-1");
        params.put("course_id", "-1");
        String body = JsonUtils.toJson(params);
        // The map is serialized to a string before clearing, so reusing it for the header fields
        // leaves the body unchanged.
        params.clear();

        params.put("ts", System.currentTimeMillis() + "");
        params.put("page_id", "lecture_list");
        params.put("event_id", eventId);
        TrackLogUploader.getInstance().log("", params, body);
    }
}

/*
 * Shows the user's own lecture courses as swipeable tabs, one LectureMyFragment per course, with a
 * title-bar button that opens the search screen in mine mode. fetchCourses loads the courses with
 * a synchronous LectureCourseListRequest. onLoadSuccess then builds the pager adapter and ties the
 * tab strip to the pager, or shows an empty view through hideContent when there are no courses.
 */
package com.vallenix.android.ke.activity;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.fragment.LectureMyFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

import unnamed.ApiRequest;
import unnamed.AppResources4;
import unnamed.GuideItem;
import unnamed.GuideManager;
import unnamed.LectureCourseListRequest;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.CollectionUtils2;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

@Route("/{kePrefix}/lecture/mine")
public class LectureMyActivity extends BaseLectureActivity {

    @PathVariable
    private String kePrefix;

    @BindView
    protected TabLayout tabLayout;

    private GuideManager lectureAdapter;

    @Override
    protected void onInit() {
        super.onInit();

        titleBar.setTitleRes(AppResources4.StringIds.user_center_lecture_mine);
        titleBar.setRightImageRes(AppResources4.DrawableRes2.icon_lecture_search_my);
        // The right button logs its event, then routes to /lecture/search/mine with searchType 2,
        // which selects the user's-own-lectures mode of the search screen.
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                Statistics2.logEventWithId(40011001L);
                Router.getInstance().open(LectureMyActivity.this.getActivity(),
                        new ApiRequest.Builder().setUrl("/lecture/search/mine")
                                .addParam("searchType", 2).build());
            }
        });
        lectureAdapter = new GuideManager(this);
    }

    @Override
    protected List<LectureCourse> fetchCourses() throws ApiException, RequestAbortedException {
        return new LectureCourseListRequest().syncCall(getActivity());
    }

    @Override
    protected void onLoadSuccess() {
        // An empty course list shows the empty view instead of an empty pager.
        if (CollectionUtils2.isEmpty(courses)) {
            hideContent();
            return;
        }

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        for (LectureCourse lectureCourse : courses) {
            // Courses whose status is 0 get no tab, so there can be fewer tabs than courses.
            if (lectureCourse.getStatusInt() == 0) {
                continue;
            }
            creator.add(lectureCourse.getShortName(), LectureMyFragment.class,
                    LectureMyFragment.buildArguments(lectureCourse.getPrefix(), lectureCourse.getShortName()));
        }
        FragmentPagerItems pages = creator.create();
        adapter = new FragmentPagerItemAdapter(this.getSupportFragmentManager(), pages);
        courseLectureContainer.setAdapter(adapter);
        tabLayout.setupWithViewPager(courseLectureContainer);
    }

    @Override
    protected void hideContent() {
        super.hideContent();
        // After the base hiding, the container shows a fixed message saying the course list failed
        // to load.
        UiHelper.showEmptyView(rootContainer, (CharSequence) "我的课程加载失败");
    }

    /**
     * Hands the guide items to the GuideManager created in onInit, so it must not be called before
     * onInit has run; the method is synchronized on the activity.
     */
    public synchronized void updateLectureList(List<GuideItem> guideItems) {
        lectureAdapter.enqueue(guideItems);
    }

}

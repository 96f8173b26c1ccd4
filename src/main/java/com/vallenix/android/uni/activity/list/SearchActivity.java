/*
 * Searches within each course on its own page of a pager that cannot be swiped, with one
 * SearchFragment per CourseItem. courseIndex is the shared selection: the course selector sets it
 * and switches page, and the search bar sends queries to the fragment at that index. It is also
 * saved and restored across recreation. initCourseItems must run before setupCourseSelector
 * because the adapter's page count and pages come from courseItems.
 */
package com.vallenix.android.uni.activity.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.uni.fragment.list.SearchFragment;
import com.vallenix.android.uni.ui.list.SearchCourseSelectView;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseManager;
import unnamed.UniAppConfig;
import unnamed.ViewPagerFragmentAdapter;

public class SearchActivity extends BaseActivity {
    @ViewId(R.id.course_container)
    private ViewGroup courseContainer;
    @BindView
    SearchBar searchBar;
    @ViewId(R.id.view_pager)
    private FbViewPager viewPager;

    /**
     * Index into courseItems and pager position of the selected course; it is 0 unless restored
     * from saved state.
     */
    private int courseIndex;
    private SearchFragmentAdapter pagerAdapter;
    private CourseItem[] courseItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            courseIndex = savedInstanceState.getInt("course_index");
        }
        initCourseItems();
        setupCourseSelector();
    }

    private void setupCourseSelector() {
        pagerAdapter = new SearchFragmentAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Pages change only through the course selector, never by swiping.
        viewPager.setPagingEnabled(false);
        List<CourseWithConfig> courses = CourseManager.getInstance().getCourses();
        // Without a course list the activity closes; courseItems is then an empty array, so the
        // adapter already set has no pages.
        if (courses == null) {
            finish();
            return;
        }
        // One course needs no selector. With more, the selector opens on courseIndex, for example
        // 2 after restoring a state saved on the third course.
        if (courses.size() == 1) {
            courseContainer.setVisibility(View.GONE);
        } else {
            courseContainer.setVisibility(View.VISIBLE);
            final SearchCourseSelectView selectView = new SearchCourseSelectView(this, courseSelectListener);
            selectView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            selectView.setItems(courseItems, courseIndex);
            courseContainer.addView(selectView);
        }
        searchBar.setListener(new SearchBar.SearchBarListenerAdapter() {
            @Override
            public void onSearch(String word) {
                // Queries typed into the search bar pass byButton as true; repeats after a course
                // switch pass false.
                searchInFragment(word, courseIndex, true);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("course_index", courseIndex);
    }

    private void searchInFragment(String word, int index, boolean byButton) {
        // When no fragment is found for the index, the query is dropped.
        final SearchFragment fragment = (SearchFragment) pagerAdapter.getFragment(viewPager, index);
        if (fragment != null) {
            fragment.search(word, byButton);
        }
    }

    @Override
    public int getWindowBgResId() {
        return 2131099815;
    }

    @Override
    public int getLayoutId() {
        return 2131493499;
    }

    private void initCourseItems() {
        List<CourseWithConfig> courses = CourseManager.getInstance().getCourses();
        if (courses == null) {
            courses = new ArrayList<CourseWithConfig>();
        }
        // A null course list yields an empty array rather than null, so getCount can always read
        // its length.
        courseItems = new CourseItem[courses.size()];
        for (int i = 0; i < courses.size(); i++) {
            courseItems[i] = new CourseItem(courses.get(i));
        }
    }

    /**
     * A course named "全部" with the id of the current course set, built once when the class is
     * loaded.
     */
    public static Course allCourse;

    static {
        allCourse = new Course();
        allCourse.setName("全部");
        allCourse.setId(UniAppConfig.getUniAppConfig().getCurrentCourseSet().getId());
    }

    class SearchFragmentAdapter extends ViewPagerFragmentAdapter {
        public SearchFragmentAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int i) {
            return SearchFragment.newInstance(courseItems[i]);
        }

        @Override
        public int getCount() {
            return courseItems.length;
        }
    }

    public static class CourseItem {
        /**
         * Holds one course's id in a one-element array; the no-argument constructor leaves both
         * fields null.
         */
        private int[] courseIds;
        private String courseName;

        public CourseItem() {
        }

        public CourseItem(Course c) {
            courseIds = new int[]{c.getId()};
            courseName = c.getName();
        }

        public int[] getCourseIds() {
            return courseIds;
        }

        public String getCourseName() {
            return courseName;
        }
    }

    SearchCourseSelectView.SelectDelegate courseSelectListener = new SearchCourseSelectView.SelectDelegate() {
        @Override
        public void onCourseSelected(int index) {
            courseIndex = index;
            // Text already in the search bar is run again on the newly selected course's page,
            // after the pager has switched to it.
            String word = searchBar.getSearchText();
            viewPager.setCurrentItem(index);
            if (!TextUtils.isEmpty(word)) {
                searchInFragment(word, courseIndex, false);
            }
        }
    };
}

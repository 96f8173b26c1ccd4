/*
 * Shows downloaded lectures with one tab per course and drives the title bar's right button from
 * the fragment in the current tab. onDataLoaded builds one DownloadLectureListFragment page per
 * entry in the inherited courses list, attaches the pager to the tabs and wires both the button
 * and tab switches. tabIndex, adapter, viewPager, tabLayout and titleBar are inherited state
 * shared by these callbacks. onDownloadEnd recomputes the button's label and enabled state, and is
 * called after every edit toggle and tab change.
 */
package com.vallenix.android.ke.activity;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.fragment.DownloadLectureListFragment;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.Iterator;

import unnamed.AppResources;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import unnamed.StatLogger;

@Route(value = {"/download/lecture"})
public class DownloadLectureListActivity extends BaseDownloadActivity {
    @Override
    public void onResume() {
        super.onResume();
        // Logs a "download" event on every resume, not only on first display.
        StatLogger.getInstance().trackEvent(getActivity(), "download");
    }

    @Override
    protected void onDataLoaded() {
        this.titleBar.setTitle("课程缓存");
        this.titleBar.setRightText(getString(AppResources.StringIds.edit));
        this.titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            // The right button toggles edit mode on the page at tabIndex, then onDownloadEnd
            // refreshes the label to match the new mode.
            @Override
            public void onRightClick() {
                ((DownloadLectureListFragment) DownloadLectureListActivity.this.adapter.getPage(DownloadLectureListActivity.this.tabIndex)).toggleEditMode();
                DownloadLectureListActivity.this.onDownloadEnd();
            }
        });
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        Iterator it = this.courses.iterator();
        while (it.hasNext()) {
            LectureCourse course = (LectureCourse) it.next();
            // Tabs follow the iteration order of courses, so with courses [A, B] tab 0 is A's page
            // and tab 1 is B's. Each fragment receives only its course prefix.
            creator.add(course.getShortName(), DownloadLectureListFragment.class, DownloadLectureListFragment.buildArguments(course.getPrefix()));
        }
        this.adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        this.viewPager.setAdapter(this.adapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Edit mode is turned off on the page at the old tabIndex before tabIndex is updated;
            // swapping these two steps would clear the new page instead and leave the old one
            // stuck in edit mode.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((DownloadLectureListFragment) DownloadLectureListActivity.this.adapter.getPage(DownloadLectureListActivity.this.tabIndex)).setEditMode(false);
                DownloadLectureListActivity.this.tabIndex = tab.getPosition();
                DownloadLectureListActivity.this.onDownloadEnd();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onDownloadEnd() {
        DownloadLectureListFragment downloadLectureListFragment = getCurrentFragment();
        // With no fragment yet, or zero items selected, the button reverts to the edit label and
        // is disabled. Only a positive selected count enables it.
        if (downloadLectureListFragment == null || downloadLectureListFragment.getSelectedCount() == 0) {
            this.titleBar.setRightText(getString(AppResources.StringIds.edit));
            this.titleBar.setRightEnabled(false);
            return;
        }
        this.titleBar.setRightEnabled(true);
        // An enabled button reads cancel while the page is in edit mode and edit otherwise, so the
        // label names the action the next click performs.
        if (downloadLectureListFragment.isEditMode()) {
            this.titleBar.setRightText(getString(AppResources.StringIds.cancel));
        } else {
            this.titleBar.setRightText(getString(AppResources.StringIds.edit));
        }
    }

    private DownloadLectureListFragment getCurrentFragment() {
        // adapter stays null until onDataLoaded runs; returning null here lets onDownloadEnd
        // disable the button instead of failing.
        if (this.adapter == null) {
            return null;
        }
        return (DownloadLectureListFragment) this.adapter.getPage(this.tabIndex);
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.activity_download_lecture_list;
    }
}

/*
 * Shows downloaded materials with one tab per course and keeps the title bar's right button in
 * step with the fragment in the current tab. onDataLoaded creates one DownloadMaterialListFragment
 * page per entry in the inherited courses list, links pager and tabs, and wires the button and tab
 * switches. The inherited tabIndex and adapter decide which page the button and onDownloadEnd act
 * on. onDownloadEnd sets the button's label and enabled state after each edit toggle and tab
 * change.
 */
package com.vallenix.android.ke.activity;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.fragment.DownloadMaterialListFragment;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.Iterator;

import unnamed.AppResources;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

@Route(value = {"/download/material"})
public class DownloadMaterialListActivity extends BaseDownloadActivity {
    @Override
    protected void onDataLoaded() {
        this.titleBar.setTitleRes(AppResources.StringIds.material_title);
        this.titleBar.setRightText(getString(AppResources.StringIds.edit));
        this.titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            // Toggles edit mode on the page at tabIndex, then re-derives the button label through
            // onDownloadEnd.
            @Override
            public void onRightClick() {
                ((DownloadMaterialListFragment) DownloadMaterialListActivity.this.adapter.getPage(DownloadMaterialListActivity.this.tabIndex)).toggleEditMode();
                DownloadMaterialListActivity.this.onDownloadEnd();
            }
        });
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        Iterator it = this.courses.iterator();
        while (it.hasNext()) {
            LectureCourse course = (LectureCourse) it.next();
            // Page order matches the iteration order of courses; each page gets the course short
            // name as its tab title and the prefix as its only argument.
            creator.add(course.getShortName(), DownloadMaterialListFragment.class, DownloadMaterialListFragment.buildArguments(course.getPrefix()));
        }
        this.adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        this.viewPager.setAdapter(this.adapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Leaves edit mode on the page that was showing, because tabIndex still holds the
            // previous position here; it is updated only afterwards.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((DownloadMaterialListFragment) DownloadMaterialListActivity.this.adapter.getPage(DownloadMaterialListActivity.this.tabIndex)).setEditMode(false);
                DownloadMaterialListActivity.this.tabIndex = tab.getPosition();
                DownloadMaterialListActivity.this.onDownloadEnd();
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
        DownloadMaterialListFragment downloadMaterialListFragment = getCurrentFragment();
        // A missing fragment or an empty selection disables the button and restores the edit
        // label, e.g. a selected count of 0 gives a disabled edit button.
        if (downloadMaterialListFragment == null || downloadMaterialListFragment.getSelectedCount() == 0) {
            this.titleBar.setRightText(getString(AppResources.StringIds.edit));
            this.titleBar.setRightEnabled(false);
            return;
        }
        this.titleBar.setRightEnabled(true);
        // With a selection present, the label is cancel in edit mode and edit otherwise.
        if (downloadMaterialListFragment.isEditMode()) {
            this.titleBar.setRightText(getString(AppResources.StringIds.cancel));
        } else {
            this.titleBar.setRightText(getString(AppResources.StringIds.edit));
        }
    }

    private DownloadMaterialListFragment getCurrentFragment() {
        // Null until onDataLoaded creates the adapter, which onDownloadEnd handles by disabling
        // the button.
        if (this.adapter == null) {
            return null;
        }
        return (DownloadMaterialListFragment) this.adapter.getPage(this.tabIndex);
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.activity_download_material_list;
    }
}

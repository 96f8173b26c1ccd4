/*
 * Search screen with a search bar above tabbed result pages. initViews attaches a pager adapter to
 * the view pager and ties the tabs to it, logs an event each time a page is selected, and forwards
 * each submitted keyword to search(). search() walks every page the adapter reports and hands the
 * keyword to each article, post or user result fragment it finds, so all tabs show results for the
 * same query.
 */
package com.vallenix.android.moment.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.search.article.SearchArticlesFragment;
import com.vallenix.android.moment.search.post.SearchPostsFragment;
import com.vallenix.android.moment.search.user.SearchUsersFragment;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources2;
import unnamed.SearchPagerAdapter;
import unnamed.Statistics2;

@Route("/moment/search")
public class SearchActivity extends BaseActivity {
    @BindView
    SearchBar searchBar;
    @BindView
    TabLayout tabLayout;
    @BindView
    ViewPager viewPager;

    private SearchPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return AppResources2.LayoutRes2.moment_search_activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViews();
    }

    private void initViews() {
        // Keeps up to two pages on each side of the current one alive, so result fragments keep
        // their state while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter, since the tabs are built from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                Statistics2.logEventWithId(30050002L);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        searchBar.setListener(new SearchBar.SearchBarListenerAdapter() {
            @Override
            public void onSearch(String keyword) {
                // Each submitted query fans out to every tab, not only the visible one.
                search(keyword);
            }
        });
    }

    private void search(String keyword) {
        // Logged once per search, before the per-tab dispatch.
        Statistics2.logEventWithId(30050001L);
        // Visits every page index the adapter reports; null items and fragments of other types are
        // skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment != null) {
                // false means no forced reload, so SearchArticlesFragment ignores a keyword equal
                // to the one it already holds.
                if (fragment instanceof SearchArticlesFragment) {
                    ((SearchArticlesFragment) fragment).search(keyword, false);
                } else if (fragment instanceof SearchPostsFragment) {
                    ((SearchPostsFragment) fragment).setKeyword(keyword, false);
                } else if (fragment instanceof SearchUsersFragment) {
                    ((SearchUsersFragment) fragment).setKeyword(keyword, false);
                }
            }
        }
    }
}

/*
 * Runs a two-page search screen: a search bar sits above tabs that are linked to a ViewPager, with
 * the question list on page 0 and the paper list on page 1. onCreate builds the views after the
 * superclass call. The pager adapter caches one fragment per page, and each query from the search
 * bar is pushed to both cached fragments through their search methods. instantiateItem keeps the
 * cached fields pointing at the fragment instances the fragment manager really attaches, so a
 * dispatched query reaches the live pages.
 */
package com.vallenix.android.essay.feature.search;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.R;
import androidx.fragment.app.FragmentPagerAdapter;

@Route({"/essay/search"})
public class EssaySearchActivity extends BaseActivity {

    // The generated binding class fills these fields by view id; they are null before binding and
    // after unbind.
    @BindView
    SearchBar searchBar;
    @BindView
    TabLayout tabLayout;
    @BindView
    ViewPager viewPager;

    private SearchPagerAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews dereferences the bound view fields, so it depends on them being set by the
        // time it runs.
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.essay_search_activity;
    }

    private void initViews() {
        // With only two pages, a limit of 2 keeps both fragments alive once created, so switching
        // tabs never destroys the other list.
        viewPager.setOffscreenPageLimit(2);
        adapter = new SearchPagerAdapter();
        viewPager.setAdapter(adapter);
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        searchBar.setListener(new SearchBar.SearchBarListenerAdapter() {
            @Override
            public void onSearch(String query) {
                dispatchSearch(query);
            }
        });
    }

    // Passes the query on to every search tab.
    private void dispatchSearch(String query) {
        // getItem returns the cached fragment for each of the two positions and creates it if none
        // exists yet; force is false, so a page whose current query equals the new one does
        // nothing.
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment f = adapter.getItem(i);
            if (f == null) {
                continue;
            }
            if (f instanceof SearchQuestionListFragment) {
                ((SearchQuestionListFragment) f).search(query, false);
            }
            else if (f instanceof SearchPaperListFragment) {
                ((SearchPaperListFragment) f).search(query, false);
            }
        }
    }

    class SearchPagerAdapter extends FragmentPagerAdapter {

        private SearchQuestionListFragment questionFragment;
        private SearchPaperListFragment paperFragment;

        public SearchPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager can hand back an existing fragment here without calling
            // getItem, for example after recreation; storing it keeps the cached fields matching
            // the attached instances.
            Object item = super.instantiateItem(container, position);
            if (item instanceof SearchQuestionListFragment) {
                questionFragment = (SearchQuestionListFragment) item;
            }
            else if (item instanceof SearchPaperListFragment) {
                paperFragment = (SearchPaperListFragment) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the question list; every other position yields the paper list.
            if (position == 0) {
                if (questionFragment == null) {
                    questionFragment = new SearchQuestionListFragment();
                }
                return questionFragment;
            }
            if (paperFragment == null) {
                paperFragment = new SearchPaperListFragment();
            }
            return paperFragment;
        }

        @Nullable
        public String pageTitle(int position) {
            // Fixed labels, the first for page 0 and the second for any other position.
            return position == 0 ? "试题" : "试卷";
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitle(position);
        }
    }
}

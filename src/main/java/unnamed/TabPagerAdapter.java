/*
 * Pager adapter for feed tabs that creates each tab's fragment once and caches it by tab id, not
 * by position. Ids 0, 1, 2 and 4 become RecommendFragments with a feed key, id 3 becomes a
 * CollectFragment, and any other id yields null. Refresh requests, activity-result forwarding and
 * pull-to-refresh toggling all go through this cache and reach only fragments already created. The
 * last selected page is kept in user preferences.
 */
package unnamed;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.home.ui.HomePullRefreshHeader;
import com.vallenix.android.moment.article.view.AudioView;
import com.vallenix.android.moment.collects.CollectFragment;
import com.vallenix.android.moment.list.RecommendFragment;
import com.vallenix.android.uni.fragment.article.TabInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<TabInfo> tabs;

    /**
     * Keyed by TabInfo id; entries are never removed, so a tab's fragment lives as long as the
     * adapter.
     */
    private Map<Integer, FbFragment> fragments = new HashMap<>();

    private AudioView audioView;

    public TabPagerAdapter(FragmentManager fm, List<TabInfo> tabs) {
        super(fm);
        this.tabs = tabs;
        // Sets SmartRefreshLayout's default header creator globally, so every refresh layout
        // created afterwards gets HomePullRefreshHeader, not just the ones in these tabs.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(TabPagerAdapter::createRefreshHeader);
    }

    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout refreshLayout) {
        return new HomePullRefreshHeader(context);
    }

    public int restorePosition(ViewPager viewPager) {
        // Clamps the saved index into 0..getCount()-1. Example: a saved 7 with 3 tabs gives 2;
        // with no tabs getCount()-1 is -1 and max lifts it to 0.
        int pos = Math.max(0, Math.min(PreferenceStore.get("host.user.pref", "DiscoveryPageAdapter.pos", 0), getCount() - 1));
        viewPager.setCurrentItem(pos, false);
        return pos;
    }

    public void savePosition(int savePosition) {
        PreferenceStore.put("host.user.pref", "DiscoveryPageAdapter.pos", savePosition);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    /**
     * Returns the cached fragment for the tab id when present, so the pager and this adapter's
     * other methods share one instance per tab.
     */
    @Override
    public Fragment getItem(int position) {
        TabInfo tabInfo = tabs.get(position);
        if (tabInfo == null) {
            return null;
        }
        if (fragments.containsKey(tabInfo.getId())) {
            return fragments.get(tabInfo.getId());
        }
        switch (tabInfo.getId()) {
            case 4:
            case 1:
            case 2:
            case 0:
                // Only the four ids in the outer case reach here, so feedUrl is always replaced.
                String feedUrl = "";
                switch (tabInfo.getId()) {
                    case 0:
                        feedUrl = "vallenix.feeds.main";
                        break;
                    case 2:
                        feedUrl = "vallenix.feeds.quanzi";
                        break;
                    case 1:
                        feedUrl = "vallenix.feeds.zixun";
                        break;
                    case 4:
                        feedUrl = "vallenix.feeds.qa";
                        break;
                }
                RecommendFragment fragment = RecommendFragment.newInstance(tabInfo.getId(), feedUrl);
                fragments.put(tabInfo.getId(), fragment);
                return fragment;
            case 3:
                CollectFragment collectFragment = new CollectFragment();
                fragments.put(tabInfo.getId(), collectFragment);
                return collectFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * Recommend tabs reload their feed and the collect tab scrolls to top; tabs whose fragment was
     * never created, or is not added, are ignored.
     */
    public void refreshFragment(int index) {
        TabInfo tab = tabs.get(index);
        if (tab == null) {
            return;
        }
        int tabId = tab.getId();
        if (!fragments.containsKey(tabId)) {
            return;
        }
        switch (tabId) {
            case 0:
            case 2:
            case 1:
            case 4:
                RecommendFragment fragment = (RecommendFragment) fragments.get(tabId);
                if (fragment != null && fragment.isAdded()) {
                    fragment.refreshRecommend();
                }
                break;
            case 3:
                CollectFragment collectFragment = (CollectFragment) fragments.get(tabId);
                if (collectFragment != null && collectFragment.isAdded()) {
                    collectFragment.scrollToTop();
                }
                break;
        }
    }

    /**
     * Forwards the result to the fragment for tab id 0 and, depending on the request code, to the
     * fragment for tab 1, 2 or 4. Lookups use tab ids, and unlisted request codes are dropped.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1991:
                if (fragments.get(0) != null) {
                    fragments.get(0).onActivityResult(requestCode, resultCode, data);
                }
                if (fragments.get(1) != null) {
                    fragments.get(1).onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 1982:
            case 1992:
                if (fragments.get(0) != null) {
                    fragments.get(0).onActivityResult(requestCode, resultCode, data);
                }
                if (fragments.get(2) != null) {
                    fragments.get(2).onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 1993:
                if (fragments.get(0) != null) {
                    fragments.get(0).onActivityResult(requestCode, resultCode, data);
                }
                if (fragments.get(4) != null) {
                    fragments.get(4).onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    public void onPause() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void setAudioView(AudioView audioView) {
        this.audioView = audioView;
    }

    /**
     * Walks the tabs in order and toggles pull-to-refresh on each created fragment according to
     * its concrete type.
     */
    public void setFragmentsState(boolean enable) {
        for (TabInfo tabInfo : tabs) {
            FbFragment fragment = fragments.get(tabInfo.getId());
            if (fragment == null) {
                continue;
            }
            if (fragment instanceof CollectFragment) {
                ((CollectFragment) fragment).setRefreshEnabled(enable);
            } else if (fragment instanceof RecommendFragment) {
                ((RecommendFragment) fragment).setRefreshEnabled(enable);
            }
        }
    }
}

/*
 * Provides the two-page column screen, an article list at position 0 and a fan list at position 1,
 * each given the column id as the "column.id" argument. Created and restored fragments are tracked
 * by position so setPagesActive can enable or disable refreshing on every live page at once.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenix.android.moment.article.homepage.ColumnArticlesFragment;
import com.vallenix.android.moment.article.homepage.ColumnFansFragment;

import java.util.Map;
import java.util.WeakHashMap;

public class ColumnPagerAdapter extends FragmentStatePagerAdapter {

    private static final SparseArray<String> pageTitles = new SparseArray<String>() {{
        put(0, "文章");
        put(1, "粉丝");
    }};

    private final int columnId;
    /**
     * Weakly keyed by position. Both page fragment classes must implement RefreshableFragment, or
     * the casts below throw ClassCastException.
     */
    private Map<Integer, RefreshableFragment> fragments = new WeakHashMap<>();

    public ColumnPagerAdapter(FragmentManager fragmentManager, int columnId) {
        super(fragmentManager);
        this.columnId = columnId;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        int pageType = getPageType(position);
        Fragment fragment;
        switch (pageType) {
            case 1: {
                fragment = new ColumnFansFragment();
                break;
            }
            default: {
                fragment = new ColumnArticlesFragment();
            }
        }
        Bundle arguments = new Bundle();
        arguments.putInt("column.id", columnId);
        fragment.setArguments(arguments);
        // This records only newly created fragments. instantiateItem also covers pages restored
        // from saved state.
        fragments.put(position, (RefreshableFragment) fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Restored pages skip getItem, so record whatever instance is actually shown.
        Object item = super.instantiateItem(container, position);
        fragments.put(position, (RefreshableFragment) item);
        return item;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Any type without an entry falls back to the page-0 title.
        return pageTitles.get(getPageType(position), "文章");
    }

    /**
     * Only fragments still present in the map are reached, so pages that have not been
     * instantiated are unaffected.
     */
    public void setPagesActive(boolean active) {
        for (RefreshableFragment fragment : fragments.values()) {
            fragment.setRefreshEnabled(active);
        }
    }

    /**
     * Position 1 maps to type 1 and every other position maps to type 0, so out-of-range positions
     * show the article page.
     */
    int getPageType(int position) {
        switch (position) {
            case 1: {
                return 1;
            }
            default: {
                return 0;
            }
        }
    }
}

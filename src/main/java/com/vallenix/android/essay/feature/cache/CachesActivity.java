/*
 * Screen at route "/essay/cache/list" that lists cached papers in two tabs, question cache and
 * solution cache, each shown by a CachesFragment. The activity owns the edit toggle, the
 * select-all and delete action bar and the storage-usage line. Its button handlers find the
 * current page's fragment through instantiateItem and forward to it, while fragments call back
 * into updateEditButtons and updateSizeStatistics. Switching tabs recomputes the usage line for
 * the new page and takes both the activity and the old page out of edit mode. Passing type
 * "type_solution" opens on the second tab.
 */
package com.vallenix.android.essay.feature.cache;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.transition.Slide;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.Locale;

import unnamed.AppResources3;
import androidx.fragment.app.FragmentManager;
import unnamed.SizeFormatter;
import unnamed.StorageUtils;
import androidx.transition.TransitionManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

@Route("/essay/cache/list")
public class CachesActivity extends BaseActivity {

    @BindView
    ViewPager viewPager;
    @BindView
    TabLayout tabLayout;
    @BindView
    TextView edit;
    @BindView
    TextView sizeStatistics;
    @BindView
    View editActions;
    /**
     * Route parameter; only "type_solution" changes the start tab, and any other value, or none,
     * leaves the first tab.
     */
    @RequestParam
    String type;

    private CachesPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(AppResources3.id.back_arrow).setOnClickListener(this::onBackClick);
        pagerAdapter = new CachesPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        if (TextUtils.equals(type, "type_solution")) {
            viewPager.setCurrentItem(1);
        }

        edit.setSelected(false);
        edit.setOnClickListener(this::onEditClick);

        editActions.findViewById(AppResources3.id.select_all).setOnClickListener(this::onSelectAllClick);
        editActions.findViewById(AppResources3.id.delete).setOnClickListener(this::onDeleteClick);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // instantiateItem returns the fragment already attached for that tab, creating one
                // only if needed.
                CachesFragment fragment = (CachesFragment) pagerAdapter.instantiateItem(viewPager, tab.getPosition());
                long sizeLeft = StorageUtils.getAvailableStorageSize();
                long sizeOcc = fragment.getCacheSize();
                sizeStatistics.setText(String.format(Locale.CHINA, "已占用空间%s，剩余%s可用", SizeFormatter.format(sizeOcc), SizeFormatter.format(sizeLeft)));

                // The background level is the occupied share scaled to 0..10000. For example, 1 GB
                // used and 3 GB free gives 1*10000/4 = 2500, a quarter. The check for zero avoids
                // dividing by zero, and the product is computed in long before the cast.
                long sizeAll = sizeLeft + sizeOcc;
                if (sizeAll != 0) {
                    sizeStatistics.getBackground().setLevel((int) (sizeOcc * 10000 / sizeAll));
                }
                // Any tab switch ends edit mode in the activity's own controls.
                setEditMode(false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                CachesFragment fragment = (CachesFragment) pagerAdapter.instantiateItem(viewPager, tab.getPosition());
                // The tab being left is also told to leave edit mode, so returning to it does not
                // show a stale selection state.
                fragment.setEditMode(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The edit button's selected state serves as the edit-mode flag; flipping it switches both the
     * activity's controls and the current page.
     */
    private void onEditClick(View view) {
        CachesFragment fragment = getCurrentFragment(pagerAdapter);
        edit.setSelected(!edit.isSelected());
        setEditMode(edit.isSelected());
        fragment.setEditMode(edit.isSelected());
    }

    private void onSelectAllClick(View view) {
        CachesFragment fragment = getCurrentFragment(pagerAdapter);
        fragment.startAll();
    }

    private void onDeleteClick(View view) {
        // The fragment receives onDeleteFinished as its completion callback.
        getCurrentFragment(pagerAdapter).deleteSelected(this::onDeleteFinished);
    }

    private Void onDeleteFinished(Boolean finished) {
        // Only a true report ends edit mode; false leaves the action bar in place.
        if (finished) {
            edit.setSelected(false);
            setEditMode(false);
        }
        return null;
    }

    @NonNull
    private CachesFragment getCurrentFragment(CachesPagerAdapter pagerAdapter) {
        return (CachesFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    @Override
    public int getLayoutId() {
        return AppResources3.layout.essay_cache_group_activity;
    }

    /**
     * Runs a 200 ms slide from the bottom inside content_container while the shadow and action bar
     * are shown and the usage line is hidden, or the reverse.
     */
    private void setEditMode(boolean editMode) {
        edit.setSelected(editMode);
        edit.setText(editMode ? AppResources3.string.cancel : AppResources3.string.edit);

        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(200);
        TransitionManager.beginDelayedTransition(findViewById(AppResources3.id.content_container), slide);
        findViewById(AppResources3.id.shadow).setVisibility(editMode ? View.VISIBLE : View.GONE);
        editActions.setVisibility(editMode ? View.VISIBLE : View.GONE);
        sizeStatistics.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Examples: 0 selected shows the plain delete label; 3 of 5 shows the delete_num label with 3
     * and "select all"; 5 of 5 turns that button into cancel, which clears the selection. The
     * click listener is replaced together with the label, so the button's action always matches
     * its text.
     */
    void updateEditButtons(int selectCount, int totalCount) {
        TextView deleteView = editActions.findViewById(AppResources3.id.delete);
        if (selectCount <= 0) {
            deleteView.setText(AppResources3.string.delete);
        } else {
            deleteView.setText(Utils.getApp().getString(AppResources3.string.delete_num, selectCount));
        }
        TextView selectAll = editActions.findViewById(AppResources3.id.select_all);
        if (selectCount < totalCount) {
            selectAll.setText(AppResources3.string.select_all);
            selectAll.setOnClickListener(this::onSelectAllPressed);
        } else {
            selectAll.setText(AppResources3.string.cancel);
            selectAll.setOnClickListener(this::onCancelSelectClick);
        }
    }

    private void onSelectAllPressed(View view) {
        CachesFragment fragment = getCurrentFragment(pagerAdapter);
        fragment.startAll();
    }

    private void onCancelSelectClick(View view) {
        getCurrentFragment(pagerAdapter).stopAll();
    }

    /**
     * Reports from a page that is not on screen are ignored, so the line always describes the
     * visible tab; the level uses the same formula as on tab selection.
     */
    void updateSizeStatistics(int pos, long cacheSize) {
        if (pos != viewPager.getCurrentItem()) {
            return;
        }
        long sizeLeft = StorageUtils.getAvailableStorageSize();
        sizeStatistics.setText(String.format(Locale.CHINA, "已占用空间%s，剩余%s可用", SizeFormatter.format(cacheSize), SizeFormatter.format(sizeLeft)));

        long sizeAll = sizeLeft + cacheSize;
        if (sizeAll != 0) {
            sizeStatistics.getBackground().setLevel((int) (cacheSize * 10000 / sizeAll));
        }
    }

    /**
     * Always two pages. Position 0 gets type "type_paper" and position 1 gets "type_solution", and
     * the position is also stored under "idName", which the fragment can echo back as pos in
     * updateSizeStatistics.
     */
    static class CachesPagerAdapter extends FragmentStatePagerAdapter {
        public CachesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            CachesFragment fragment = new CachesFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("idName", position);
            bundle.putString("type", position == 0 ? "type_paper" : "type_solution");
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "试题缓存" : "解析缓存";
        }
    }
}

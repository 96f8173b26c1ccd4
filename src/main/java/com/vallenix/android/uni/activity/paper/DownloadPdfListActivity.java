/*
 * Routed screen with two tabs of downloaded PDFs and a shared edit mode for selecting and deleting
 * them. A ViewPager builds one BaseDownloadPdfListFragment subclass per tab. The activity reaches
 * the visible one through instantiateItem, which hands back the fragment already made for that
 * position. The edit button switches the activity's bar and the fragment's list together, while
 * onSelectionChanged and onSizeChanged relabel the buttons and the storage tip. Switching tabs
 * recomputes the tip and leaves edit mode.
 */
package com.vallenix.android.uni.activity.paper;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.transition.Slide;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.live.puzzle.R;

import java.util.Locale;

import unnamed.StorageUtils;
import unnamed.StorageUtils2;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.transition.TransitionManager;

@Route("/download/pdf")
public class DownloadPdfListActivity extends BaseCourseActivity {

    /**
     * Route parameter: 1 opens on tab 1, and any other value stays on tab 0.
     */
    @RequestParam
    int type = 0;
    @BindView
    TabLayout tabLayout;
    @BindView
    ViewPager viewPager;
    @BindView
    ImageView backBtn;
    @BindView
    TextView editBtn;
    @BindView
    TextView sizeTipView;
    @BindView
    View actionContainer;
    @BindView
    TextView selectAllBtn;
    @BindView
    TextView deleteBtn;

    private PdfPagerAdapter pagerAdapter;

    /**
     * State pager adapter that copies the course key into each tab fragment's arguments.
     */
    static class PdfPagerAdapter extends FragmentStatePagerAdapter {
        private String tiCourse;

        public PdfPagerAdapter(FragmentManager fm, String tiCourse) {
            super(fm);
            this.tiCourse = tiCourse;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle arg = new Bundle();
            // idName carries the tab position so onSizeChanged can match a fragment's size report
            // to the visible tab.
            arg.putInt("idName", position);
            arg.putString("tiCourse", tiCourse);
            // Position 1 gets the error list and any other position the paper list; with getCount
            // of 2, that leaves position 0.
            if (position != 1) {
                DownloadPaperPdfListFragment fragment = new DownloadPaperPdfListFragment();
                fragment.setArguments(arg);
                return fragment;
            } else {
                DownloadErrorPdfListFragment fragment = new DownloadErrorPdfListFragment();
                fragment.setArguments(arg);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "试卷下载" : "题目下载";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backBtn.setOnClickListener(this::onBackClick);

        pagerAdapter = new PdfPagerAdapter(getSupportFragmentManager(), tiCourse);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        if (type == 1) { // 题目下载
            viewPager.setCurrentItem(1);
        }

        // The button's selected state serves as the edit-mode flag that onEditClick flips.
        editBtn.setSelected(false);
        editBtn.setOnClickListener(this::onEditClick);
        selectAllBtn.setOnClickListener(this::onSelectAllClick);
        deleteBtn.setOnClickListener(this::onDeleteClick);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // instantiateItem returns the fragment already created for this position, not a
                // new one.
                BaseDownloadPdfListFragment fragment = (BaseDownloadPdfListFragment) pagerAdapter.instantiateItem(viewPager, tab.getPosition());
                long freeSize = StorageUtils.getAvailableStorageSize();
                long usedSize = fragment.getTotalSize();
                sizeTipView.setText(String.format(Locale.CHINA, "已占用空间%s，剩余%s可用",
                        StorageUtils2.formatSize(usedSize),
                        StorageUtils2.formatSize(freeSize)));
                // The background drawable's level shows the used share on the 0 to 10000 level
                // scale; for example, 1 GB used and 3 GB free give 1 × 10000 / 4 = 2500. The check
                // skips the division when both sizes are 0.
                long total = freeSize + usedSize;
                if (total != 0) {
                    sizeTipView.getBackground().setLevel((int) (usedSize * 10000L / total));
                }
                // Switching tabs always leaves edit mode, and onTabUnselected does the same for
                // the fragment being left.
                setEditMode(false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((BaseDownloadPdfListFragment) pagerAdapter.instantiateItem(viewPager, tab.getPosition())).setEditMode(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_pdf_list;
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Flips the button, then applies the new state both to the activity's bar and to the visible
     * fragment.
     */
    private void onEditClick(View view) {
        BaseDownloadPdfListFragment fragment = getCurrentFragment(pagerAdapter);
        editBtn.setSelected(!editBtn.isSelected());
        setEditMode(editBtn.isSelected());
        fragment.setEditMode(editBtn.isSelected());
    }

    private void onSelectAllClick(View view) {
        BaseDownloadPdfListFragment fragment = getCurrentFragment(pagerAdapter);
        fragment.selectAll();
    }

    private void onDeleteClick(View view) {
        BaseDownloadPdfListFragment fragment = getCurrentFragment(pagerAdapter);
        // The fragment calls onDeleteConfirmed with false when nothing is selected, which leaves
        // edit mode on, and with true after removal.
        fragment.deleteSelected(this::onDeleteConfirmed);
    }

    /**
     * Returns null only to fit the Transformer type.
     */
    private Void onDeleteConfirmed(Boolean deleted) {
        if (deleted) {
            editBtn.setSelected(false);
            setEditMode(false);
        }
        return null;
    }

    @NonNull
    private BaseDownloadPdfListFragment getCurrentFragment(PdfPagerAdapter pagerAdapter) {
        return (BaseDownloadPdfListFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    /**
     * Visibility changes animate as a 200 ms slide from the bottom inside content_container. Edit
     * mode shows the R.id.tablayout view and the action buttons and hides the size tip, and
     * leaving it reverses all three.
     */
    private void setEditMode(boolean editMode) {
        editBtn.setSelected(editMode);
        editBtn.setText(editMode ? R.string.cancel : R.string.edit);
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(200);
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.content_container), slide);
        findViewById(R.id.tablayout).setVisibility(editMode ? View.VISIBLE : View.GONE);
        actionContainer.setVisibility(editMode ? View.VISIBLE : View.GONE);
        sizeTipView.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Relabels the buttons from the fragment's counts, and delete shows the count once anything is
     * picked. Select-all becomes a cancel that clears the selection only when selectedNum is
     * nonzero and at least totalNum: 3 of 5 keeps select all, while 5 of 5 swaps to cancel. The
     * click listener is replaced each time to match the label.
     */
    void onSelectionChanged(int selectedNum, int totalNum) {
        if (selectedNum <= 0) {
            deleteBtn.setText(R.string.delete);
        } else {
            deleteBtn.setText(Utils.getApp().getString(R.string.delete_num, selectedNum));
        }
        if (selectedNum == 0 || selectedNum < totalNum) {
            selectAllBtn.setText(R.string.select_all);
            selectAllBtn.setOnClickListener(this::onSelectAllTapped);
        } else {
            selectAllBtn.setText(R.string.cancel);
            selectAllBtn.setOnClickListener(this::onDeselectAllClick);
        }
    }

    private void onSelectAllTapped(View view) {
        BaseDownloadPdfListFragment fragment = getCurrentFragment(pagerAdapter);
        fragment.selectAll();
    }

    private void onDeselectAllClick(View view) {
        BaseDownloadPdfListFragment fragment = getCurrentFragment(pagerAdapter);
        fragment.deselectAll();
    }

    /**
     * Loaders in both tabs report totals, and only the report whose idName equals the current page
     * updates the tip, so a tab in the background cannot overwrite it.
     */
    void onSizeChanged(int idName, long totalSize) {
        if (idName != viewPager.getCurrentItem()) {
            return;
        }

        long freeSize = StorageUtils.getAvailableStorageSize();
        sizeTipView.setText(String.format(Locale.CHINA, "已占用空间%s，剩余%s可用",
                StorageUtils2.formatSize(totalSize),
                StorageUtils2.formatSize(freeSize)));
        // Same level scale as the tab listener: used × 10000 / (used + free), skipped when the sum
        // is 0.
        long total = freeSize + totalSize;
        if (total != 0) {
            sizeTipView.getBackground().setLevel((int) (totalSize * 10000L / total));
        }
    }
}

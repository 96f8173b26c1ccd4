/*
 * Pages through a group of images full screen, opening at the stored index. The group is decoded
 * from the "image_gallery_data" JSON extra into ImageGalleryData. Each page is a
 * GalleryImageFragment built from one item plus the deletable and savable flags, and it reports
 * delete and save taps back through ImageActionListener. Deleting shrinks the shared data and
 * refreshes the pager, and the activity closes when nothing is left. After any delete, back
 * returns the changed group as JSON with RESULT_OK; JSON that fails to parse finishes the activity
 * before the pager is set up.
 */
package com.vallenix.android.uni.activity.addon;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.uni.fragment.GalleryImageFragment;
import com.vallenix.android.uni.ui.image.UploadImageView;
import com.live.puzzle.R;

import unnamed.ExerciseApiUrls;
import unnamed.GsonHelper;
import unnamed.ImageLoader3;
import unnamed.UiHelper;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

public class ImageGalleryActivity extends BaseActivity implements GalleryImageFragment.ImageActionListener {

    @ViewId(R.id.view_pager)
    private ViewPager viewPager;

    private GalleryPagerAdapter pagerAdapter;

    private ImageGalleryData galleryData;

    /**
     * Read from the intent and passed to each page fragment as it is created.
     */
    private boolean deletable;
    private boolean savable;

    /**
     * Set by any delete; it decides whether back hands the edited group to the caller.
     */
    private boolean itemDeleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String str = getIntent().getStringExtra("image_gallery_data");
        try {
            galleryData = GsonHelper.fromJson2(str, ImageGalleryData.class);
        } catch (JsonException e) {
            finish();
            return;
        }

        boolean rotatable = getIntent().getBooleanExtra("rotatable", false);
        if (!rotatable) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        deletable = getIntent().getBooleanExtra("deletable", false);
        savable = getIntent().getBooleanExtra("savable", false);

        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(galleryData.getIndex());
    }

    @Override
    public int getStatusBarColorId() {
        return android.R.color.black;
    }

    @Override
    public int getLayoutId() {
        return R.layout.image_gallery_page;
    }

    @Override
    public void onDeleteClick(final ImageGalleryItem item) {
        itemDeleted = true;
        removeItemAt(viewPager.getCurrentItem());
        UiHelper.showToast("图片已删除");
    }

    private void removeItemAt(int index) {
        galleryData.removeItem(index);
        // notifyDataSetChanged makes the pager ask getItemPosition for each live fragment, which
        // drops the removed page and shifts the rest.
        pagerAdapter.notifyDataSetChanged();
        // With no items left, back is triggered, and it returns the now empty group because
        // itemDeleted is set.
        if (galleryData.getCount() == 0) {
            onBackPressed();
        }
    }

    @Override
    public void onSaveClick(final ImageGalleryItem item) {
        saveItemImage(item);
    }

    private void saveItemImage(ImageGalleryItem item) {
        // The lookup uses a URL derived from the item's base URL with 1024 by 1024 arguments, so a
        // bitmap is found only if one was cached under that exact URL.
        String largeUrl = ExerciseApiUrls.getImageUrl(item.getBaseUrl(), 1024, 1024, true);
        Bitmap bitmap = ImageLoader3.getInstance().getBitmap(largeUrl);
        ImageUtils.saveBitmap(getActivity(), bitmap);
    }

    public GalleryImageFragment getCurrentFragment() {
        // On a state pager adapter, instantiateItem returns the fragment already held for that
        // position when there is one, so this gives the visible page rather than a new fragment.
        return ((GalleryImageFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem()));
    }

    @Override
    public void onBackPressed() {
        // Without a delete, the default back closes the activity with no result set.
        if (itemDeleted) {
            Intent intent = new Intent();
            intent.putExtra("image_gallery_data", galleryData.writeJson());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return GalleryImageFragment.newInstance(galleryData.getItem(i), deletable, savable);
        }

        @Override
        public int getCount() {
            return galleryData.getCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // Example: items A, B, C with B deleted become A, C with size 2; C's fragment gets 1
            // and moves, while B is no longer found and POSITION_NONE makes the pager destroy its
            // page.
            GalleryImageFragment fragment = (GalleryImageFragment) object;
            int index = galleryData.indexOfItem(fragment.getItem());
            return (index < 0) ? POSITION_NONE : index;
        }
    }

    /**
     * 图片分组数据的类
     */
    public static class ImageGalleryData extends BaseData {
        /**
         * Live item count; the items array keeps its original length, and slots at or past size
         * are ignored.
         */
        private int size;
        /**
         * Serves both as the write cursor for addItem and as the page to open at; setIndex sets
         * the latter once items are added.
         */
        private int index;
        private ImageGalleryItem[] items;

        public ImageGalleryData() {}

        public ImageGalleryData(int size) {
            this.size = size;
            items = new ImageGalleryItem[size];
            index = 0;
        }

        public void addItem(ImageGalleryItem item) {
            // Writes at index and advances it; adding beyond the array's length throws
            // ArrayIndexOutOfBoundsException.
            items[index] = item;
            index = index + 1;
        }

        public int indexOfItem(ImageGalleryItem item) {
            // Matches by equals over live slots only, and returns -1 when the item is absent.
            for (int i = 0; i < size; ++i) {
                if (items[i].equals(item)) {
                    return i;
                }
            }
            return -1;
        }

        public int getCount() {
            return size;
        }

        public ImageGalleryItem getItem(int index) {
            return items[index];
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void removeItem(int index) {
            // Out-of-range indices and an empty group are ignored.
            if (size < 1 || index < 0 || index >= size) {
                return;
            }
            // Shifts later items left by one; e.g. removing index 0 from A, B, C leaves B, C, with
            // the stale last slot outside size.
            for (int i = index; i < size - 1; ++i) {
                items[i] = items[i + 1];
            }
            size = size - 1;
        }

    }

    /**
     * One image entry with remote URLs, a local URI string, an id, an upload status and an icon
     * flag; entries are filled from the group's JSON and each page is built from one.
     */
    public static class ImageGalleryItem extends BaseData {
        private String baseUrl;
        private String previewUrl;

        private String uriString;
        private String imageId;

        private UploadImageView.Status status;

        private boolean showUploadedIcon;

        public String getUriString() {
            return uriString;
        }

        public void setUriString(String uriString) {
            this.uriString = uriString;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public UploadImageView.Status getStatus() {
            return status;
        }

        public void setStatus(UploadImageView.Status status) {
            this.status = status;
        }

        public boolean isShowUploadedIcon() {
            return showUploadedIcon;
        }

        public void setShowUploadedIcon(boolean showUploadedIcon) {
            this.showUploadedIcon = showUploadedIcon;
        }
    }
}

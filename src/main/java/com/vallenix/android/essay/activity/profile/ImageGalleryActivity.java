/*
 * Shows a full-screen, swipeable gallery of images that arrive as JSON in the "image_gallery_data"
 * extra, with one GalleryImageFragment per page. onCreate parses that extra into an
 * ImageGalleryData and reads the rotatable, deletable and savable flags, which every page fragment
 * is built with. Page fragments call back through onImageDeleted and onImageSaveRequested. A
 * deletion shrinks the shared ImageGalleryData, refreshes the adapter and flags the activity, so
 * leaving returns the reduced list as a RESULT_OK result. Removing the last image makes the
 * activity leave on its own.
 */
package com.vallenix.android.essay.activity.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.essay.fragment.image.GalleryImageFragment;
import com.vallenix.android.uni.ui.image.UploadImageView;
import com.vallenix.android.network.exception.JsonException;

import unnamed.AppResources3;
import androidx.fragment.app.FragmentManager;
import unnamed.GsonHelper;
import unnamed.ImageRequestHelper;
import unnamed.RuntimeProvider;
import unnamed.UiHelper;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ImageGalleryActivity extends BaseActivity implements GalleryImageFragment.Callback {
    private ViewPager viewPager;

    private ImagePagerAdapter pagerAdapter;
    /**
     * Shared with the pager adapter, which reads count, items and positions from it on every
     * refresh; removals here are what the adapter sees.
     */
    private ImageGalleryData galleryData;
    private boolean deletable;
    private boolean savable;
    /**
     * Set once any image is removed; onBackPressed then hands the edited data back to the caller
     * instead of doing a plain back.
     */
    private boolean itemDeleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = (ViewPager) findViewById(AppResources3.id.view_pager);

        //全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String intentData = getIntent().getStringExtra("image_gallery_data");
        // If the extra cannot be parsed, the activity finishes and returns before the adapter
        // exists, so no later code runs with a null galleryData.
        try {
            galleryData = GsonHelper.fromJson2(intentData, ImageGalleryData.class);
        } catch (JsonException e) {
            finish();
            return;
        }
        // Orientation is locked to portrait unless the caller passes rotatable=true.
        if (!getIntent().getBooleanExtra("rotatable", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        deletable = getIntent().getBooleanExtra("deletable", false);
        savable = getIntent().getBooleanExtra("savable", false);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The start page is whatever index the data carries, which the caller sets with setIndex
        // after filling items (see the index field).
        viewPager.setCurrentItem(galleryData.getIndex());
    }

    @Override
    public void onImageDeleted(ImageGalleryItem item) {
        itemDeleted = true;

        // The page removed is the one currently shown in the pager, found by its position.
        removeItemAt(viewPager.getCurrentItem());
        UiHelper.showToast("图片已删除");
    }

    private void removeItemAt(int position) {
        galleryData.removeItem(position);
        // notifyDataSetChanged makes the adapter ask getItemPosition for every live fragment; the
        // removed item's fragment reports POSITION_NONE and is dropped.
        pagerAdapter.notifyDataSetChanged();
        // With no items left, back is triggered; itemDeleted is already true, so the empty list is
        // returned as the result.
        if (galleryData.getCount() == 0) {
            onBackPressed();
        }
    }

    @Override
    public void onImageSaveRequested(ImageGalleryItem item) {
        saveImage(item);
    }

    private void saveImage(ImageGalleryItem item) {
        // Builds the URL of the 1024x1024 variant of the item's base URL and uses it as the key to
        // fetch the bitmap from the session store, which ImageUtils then writes out.
        String url = ImageRequestHelper.fetchImageUrl(item.getBaseUrl(), 1024, 1024, true);
        Bitmap bitmap = RuntimeProvider.getInstance().getSessionStore().getBitmap(url);
        ImageUtils.saveBitmap(getActivity(), bitmap);
    }

    @Override
    public int getLayoutId() {
        return AppResources3.layout.activity_image_gallery;
    }

    class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment holding its item plus the activity-wide delete and
            // save flags.
            return GalleryImageFragment.newInstance(galleryData.getItem(position), deletable, savable);
        }

        @Override
        public int getCount() {
            return galleryData.getCount();
        }

        /**
         * Maps a live fragment back to its item's current index. For example, with items [A, B, C]
         * and B deleted, C's fragment reports 1 and B's fragment reports POSITION_NONE, so only
         * B's page is destroyed.
         */
        @Override
        public int getItemPosition(Object object) {
            GalleryImageFragment fragment = (GalleryImageFragment) object;
            int index = galleryData.indexOfItem(fragment.getGalleryItem());
            return index < 0 ? POSITION_NONE : index;
        }
    }

    public GalleryImageFragment getCurrentFragment() {
        // instantiateItem returns the fragment already attached for the current page, creating one
        // only if none exists.
        return (GalleryImageFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        if (itemDeleted) {
            Intent data = new Intent();
            data.putExtra("image_gallery_data", galleryData.writeJson());
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A fixed-capacity array with a logical size. removeItem shifts entries left without shrinking
     * the array, so slots at or past size keep old references that getCount, getItem callers and
     * indexOfItem ignore.
     */
    public static class ImageGalleryData extends BaseData {
        private ImageGalleryItem[] items;
        /**
         * Doubles as addItem's write cursor and as the start page, so after filling the items with
         * addItem it equals the count until setIndex chooses the page.
         */
        private int index;
        private int size;

        public ImageGalleryData() {
        }

        public ImageGalleryData(int size) {
            this.size = size;
            this.items = new ImageGalleryItem[size];
            this.index = 0;
        }

        /**
         * Writes at the cursor and advances it; adding more than the constructor's size overruns
         * the array and throws ArrayIndexOutOfBoundsException.
         */
        public void addItem(ImageGalleryItem item) {
            items[index] = item;
            ++index;
        }

        /**
         * Scans only the first size slots and returns the first position whose item equals the
         * argument, or -1 when none does.
         */
        public int indexOfItem(ImageGalleryItem item) {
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

        public ImageGalleryItem getItem(int position) {
            return items[position];
        }

        public void setIndex(int i) {
            index = i;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Out-of-range positions and an empty list are ignored. Example: size 3, remove 0 gives
         * items[0]=old items[1], items[1]=old items[2], size 2, with items[2] still holding its
         * old reference.
         */
        public void removeItem(int position) {
            if (size < 1 || position < 0 || position >= size) {
                return;
            }
            for (int i = position; i < size - 1; ++i) {
                items[i] = items[i + 1];
            }
            --size;
        }
    }

    /**
     * One gallery entry carried through the JSON extra: its URI string, image id, base and preview
     * URLs, upload status and the uploaded-icon flag.
     */
    public static class ImageGalleryItem extends BaseData {
        private String uriString;
        private String imageId;
        private String baseUrl;
        private String previewUrl;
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

    @Override
    public int getStatusBarColorId() {
        return android.R.color.black;
    }
}

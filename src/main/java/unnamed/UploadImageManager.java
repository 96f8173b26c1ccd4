/*
 * Manages a row of image thumbnails that the user picks and uploads, sending each image to the
 * given URL and retrying the failed ones. addImageView appends a view to the container and to the
 * list that every other method walks. uploadImage sends one view; when that request finishes,
 * reload gathers every view marked failed into one request, and the reloading flag keeps a second
 * reload from starting while one runs. Returned ids are written back to views with the same URI
 * and, when the listener sets a limit, decoded copies are saved under their image URLs. A listener
 * must be set before any upload, since every request calls it.
 */
package unnamed;

import com.blankj.utilcode.util.NetworkUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.OutOfMemoryException;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.ui.image.UploadImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadImageManager {
    /**
     * Left margin of each thumbnail, also subtracted in the cache width and thumbnail size sums.
     */
    private static final int itemMargin = Dimens.ITEM_MARGIN;
    private FbActivity activity;
    private LinearLayout container;
    private String url;
    private List<UploadImageView> imageViews;
    /**
     * True from the start of a reload until its request finishes, or until it finds nothing to
     * retry.
     */
    private boolean reloading;

    public UploadImageManager(FbActivity activity, LinearLayout container, String url) {
        this.activity = activity;
        this.container = container;
        imageViews = new ArrayList<UploadImageView>();
        this.url = url;
    }

    /**
     * Empties the container and the list together so they stay in step; the listener and the
     * reloading flag are kept.
     */
    public void clear() {
        container.removeAllViews();
        imageViews.clear();
    }

    public UploadImageView addImageView(int width, int height) {
        UploadImageView imageView = new UploadImageView(getActivity());
        imageView.setDelegate(delegate);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // Each view gets only a left margin, so n views take n margins of width.
        params.setMargins(itemMargin, 0, 0, 0);
        container.addView(imageView, params);
        imageViews.add(imageView);

        // Change the image layout param to fill the view.
        ImageView logoView = imageView.getImageView();
        logoView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the bitmap to the full view size without keeping its aspect ratio.
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageLoadedCallback(new UploadImageView.ImageLoadedCallback(logoView));
        return imageView;
    }

    private UploadImageView.Delegate delegate = new UploadImageView.Delegate() {
        @Override
        public void onImageClick(UploadImageView view) {
            // Clicks are ignored while any view is uploading; otherwise the gallery opens at the
            // clicked view's index in the list.
            if (isUploading()) {
                return;
            }
            ImageGalleryActivity.ImageGalleryData data = getGalleryData();
            data.setIndex(imageViews.indexOf(view));
            ActivityLauncher2.openImageGallery(getActivity(), data, false, true, false);
        }
    };

    public void uploadImage(UploadImageView view) {
        // Without a connection only the toast is shown, and the view is not marked.
        if (!NetworkUtils.isConnected()) {
            UiHelper.showToast(2131756766);
            return;
        }
        ImageUploadRequest request = new ImageUploadRequest(url) {
            @Override
            public void onSuccess(String[] object) {
                onUrlsReceived(object);
            }

            // Only the first id is used, matched to the request's URI at index 0, since this
            // request carries a single view.
            protected void onUrlsReceived(String[] ids) {
                if (ids.length > 0) {
                    setImageId(getImageUri(0), ids[0]);
                    cacheImage(getImageUri(0), ids[0]);
                }
            }

            @Override
            public boolean onOutOfMemoryException(OutOfMemoryException e) {
                // The view is marked failed, so the next reload picks it up again.
                resetFailedImage();
                UiHelper.showToast(2131756767);
                return true;
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                resetFailedImage();
            }

            @Override
            public void onStart() {
                super.onStart();
                UploadImageManager.this.listener.onUploadStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                UploadImageManager.this.listener.onUploadFinish();
                // Each finished upload starts a reload so that any failed views are retried
                // together.
                reload();
            }

            private void resetFailedImage() {
                resetImage(getImageUri(0));
            }
        };
        uploadView(request, view);
        request.call(getActivity());
    }

    public void reload() {
        if (!NetworkUtils.isConnected()) {
            UiHelper.showToast(2131756766);
            return;
        }
        // Skips when a reload is running or when every view already has an id; an empty list
        // counts as all uploaded.
        if (reloading || isAllUploaded()) {
            return;
        }
        LogUtils.error(this, "reload");
        reloading = true;
        ImageUploadRequest request = new ImageUploadRequest(url) {
            @Override
            public void onSuccess(String[] object) {
                onUrlsReceived(object);
            }

            protected void onUrlsReceived(String[] ids) {
                // ids are paired with request URIs by position, so they must come back in the
                // order the images were added.
                int i = 0;
                for (; i < ids.length; i++) {
                    setImageId(getImageUri(i), ids[i]);
                    cacheImage(getImageUri(i), ids[i]);
                }
            }

            @Override
            public boolean onOutOfMemoryException(OutOfMemoryException e) {
                resetFailedImages();
                UiHelper.showToast(2131756767);
                return true;
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // A failed batch marks every image in it failed and asks reload to try again.
                resetFailedImages();
                reload();
            }

            @Override
            public void onStart() {
                super.onStart();
                UploadImageManager.this.listener.onUploadStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                UploadImageManager.this.listener.onUploadFinish();
                // Clearing the flag here lets the next finished upload start a fresh reload.
                UploadImageManager.this.reloading = false;
            }

            private void resetFailedImages() {
                for (int i = 0; i < imageUris.size(); ++i) {
                    resetImage(getImageUri(i));
                }
            }
        };
        boolean added = false;
        // Every view marked failed joins the one request; views already uploading or uploaded are
        // left alone.
        for (int i = 0; i < imageViews.size(); ++i) {
            UploadImageView view = imageViews.get(i);
            if (view.isFailed()) {
                LogUtils.debug(this, "upload failed image " + i);
                uploadView(request, view);
                added = true;
            }
        }
        // Nothing to retry: the flag is dropped so later reloads are not blocked, and no request
        // is sent.
        if (!added) {
            reloading = false;
            return;
        }
        request.call(getActivity());
    }

    private void cacheImage(Uri picData, String imageId) {
        // The default UploadListener limit is 0, so caching happens only when a listener overrides
        // getLimit.
        if (listener.getLimit() == 0) {
            return;
        }
        try {
            // The medium copy is decoded for a width of the screen less two margins, and its URL
            // asks for that same width; the thumbnail uses getImageSize for both sides.
            int bitmapWidth = UserSessionManager.getInstance().getPreferenceStore().getScreenWidth() - itemMargin * 2;

            String url = ExerciseApiUrls.getUserImageUrl(listener.getLimit(), imageId);
            String mediumUrl = ExerciseApiUrls.getImageUrl(url, bitmapWidth, 0, false);
            Bitmap img = ImageUtils.decodeBitmap(picData, bitmapWidth, 1024, true);
            RuntimeProvider.getInstance().getNavigator().save(mediumUrl, img);

            String thumbUrl = ExerciseApiUrls.getImageUrl(url, getImageSize(), getImageSize(), false);
            Bitmap thumbBitmap = ImageUtils.decodeBitmap(picData, getImageSize(), getImageSize(), false);
            RuntimeProvider.getInstance().getNavigator().save(thumbUrl, thumbBitmap);
        } catch (Throwable e) {
            LogUtils.error(this, e);
        }
    }

    /**
     * The view is marked uploading before decoding. On IOException no image is added to the
     * request and the view is marked failed.
     */
    private void uploadView(ImageUploadRequest request, UploadImageView view) {
        view.markUploading();
        try {
            // The bitmap is loaded with 1024 for both size arguments, then compressed into the
            // stream that joins the request.
            Bitmap mediumBm = ImageUtils.loadBitmap(view.getUri(), 1024, 1024);
            InputStream data = ImageUtils.compressToStream((Context) getActivity(), mediumBm);
            request.addImage(view.getUri(), data);
        } catch (IOException e) {
            LogUtils.error(this, e);
            view.onUploadFailed();
        }
    }

    private void setImageId(Uri uri, String id) {
        // Matches by URI equality, so every view showing the same URI receives the id.
        for (UploadImageView view : imageViews) {
            if (uri.equals(view.getUri())) {
                view.onUploadSucceeded(id);
            }
        }
    }

    private void resetImage(Uri uri) {
        for (UploadImageView view : imageViews) {
            if (uri.equals(view.getUri())) {
                view.onUploadFailed();
            }
        }
    }

    public boolean isAllUploaded() {
        for (UploadImageView view : imageViews) {
            if (!view.isUploaded()) {
                return false;
            }
        }
        return true;
    }

    public boolean isUploading() {
        for (UploadImageView view : imageViews) {
            if (view.isUploading()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Four thumbnails plus five margins fill the screen width: with a width of 1080 and a margin
     * of 20, (1080 - 100) / 4 gives 245.
     */
    public static int getImageSize() {
        int bitmapWidth = UserSessionManager.getInstance().getPreferenceStore().getScreenWidth() - itemMargin * 5;
        return bitmapWidth / 4;
    }

    public ImageGalleryActivity.ImageGalleryData getGalleryData() {
        // Gallery items follow the list order, so a list index is also a gallery index.
        ImageGalleryActivity.ImageGalleryData data = new ImageGalleryActivity.ImageGalleryData(imageViews.size());
        for (UploadImageView view : imageViews) {
            data.addItem(view.getData());
        }
        return data;
    }

    public FbActivity getActivity() {
        return activity;
    }

    public boolean containsImageId(String id) {
        for (UploadImageView view : imageViews) {
            // id must not be null, since equals is called on it; views without an id never match.
            if (id.equals(view.getImageId())) {
                return true;
            }
        }
        return false;
    }

    public int getCount() {
        return imageViews.size();
    }

    public UploadImageView getImageView(int i) {
        // Out-of-range indexes return null instead of throwing.
        if (i < 0 || i >= imageViews.size()) {
            return null;
        }
        return imageViews.get(i);
    }

    /**
     * Called at the start and finish of every request and read by cacheImage; set it before
     * uploading.
     */
    private UploadListener listener;

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public static abstract class UploadListener {
        public abstract void onUploadStart();
        public abstract void onUploadFinish();

        /**
         * Registers this listener on the manager, replacing any listener set before.
         */
        public void attachTo(UploadImageManager manager) {
            manager.setListener(this);
        }

        /**
         * A limit of 0 turns caching off; any other value also goes into the image URL built in
         * cacheImage.
         */
        public int getLimit() { return 0; }
    }
}

/*
 * Shows one picture in a RelativeLayout: the bitmap at the bottom, with a centred progress
 * spinner, a failure strip along the bottom and a tick in the top-right corner over it. Each load
 * overload sets the source fields and the status, then calls loadInto. loadInto starts a Glide
 * bitmap request whose result fills the image view and is reported to the optional loaded
 * callback. Upload code outside drives the status through markUploading, onUploadSucceeded and
 * onUploadFailed, and each change recomputes which overlay is visible. getData packs the fields
 * into a gallery item, and load(item, …) can turn that item back into the same view state.
 */
package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;

import unnamed.ExerciseApiUrls;
import unnamed.UiHelper;

/**
 * One image of a note or feedback: a local picture waiting for upload, one being uploaded, one
 * whose upload failed, or one already on the server (with its image id). Tapping it goes to the
 * delegate.
 */
public class UploadImageView extends RelativeLayout {

    /**
     * The upload state decides which overlay refreshStatusViews shows; LOCAL shows none, and only
     * UPLOADED can show the tick.
     */
    public enum Status {
        LOCAL, UPLOADING, UPLOADED, FAILED
    }

    public interface Delegate {
        void onImageClick(UploadImageView view);
    }

    /** Shows a grey placeholder behind the image when loading fails and clears it on success. */
    public static class ImageLoadedCallback implements AsyncImageView.ImageLoadedCallback {
        private final ImageView imageView;

        public ImageLoadedCallback(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onImageLoaded(boolean success) {
            imageView.setBackgroundColor(success ? Color.TRANSPARENT : Color.LTGRAY);
        }
    }

    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final TextView failedView;
    private final TextView uploadedIcon;

    private Delegate delegate;
    /**
     * Optional; while it is null, notifyLoaded drops load results.
     */
    private AsyncImageView.ImageLoadedCallback imageLoadedCallback;

    /**
     * Starts at LOCAL, so the refresh at the end of the constructor hides all three overlays.
     */
    private Status status = Status.LOCAL;
    /**
     * Set only for local pictures; it is cleared when a server image is loaded.
     */
    private String uriString;
    private String imageId;
    private String baseUrl;
    /**
     * Derived from baseUrl and the requested size; it is null for local pictures.
     */
    private String previewUrl;
    /**
     * Off by default, so the tick stays hidden even when uploaded, until setShowUploadedIcon(true)
     * is called or a restored item turns it on.
     */
    private boolean showUploadedIcon;
    /**
     * Target of the latest request, kept so that a new load can cancel a request still in flight.
     */
    private CustomTarget<Bitmap> currentTarget;

    public UploadImageView(Context context) {
        this(context, null);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added in drawing order, so the spinner, the strip and the tick added after
        // this view draw on top of the picture.
        imageView = new AsyncImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(UiHelper.dpToPx(30), UiHelper.dpToPx(30));
        progressParams.addRule(CENTER_IN_PARENT);
        addView(progressBar, progressParams);

        failedView = new TextView(context);
        failedView.setText("上传失败");
        failedView.setTextColor(Color.WHITE);
        failedView.setBackgroundColor(0x99000000);
        failedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        failedView.setGravity(Gravity.CENTER);
        LayoutParams failedParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        failedParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(failedView, failedParams);

        uploadedIcon = new TextView(context);
        uploadedIcon.setText("✓");
        uploadedIcon.setTextColor(Color.WHITE);
        uploadedIcon.setBackgroundColor(0x9900AA00);
        uploadedIcon.setGravity(Gravity.CENTER);
        LayoutParams iconParams = new LayoutParams(UiHelper.dpToPx(18), UiHelper.dpToPx(18));
        iconParams.addRule(ALIGN_PARENT_TOP);
        iconParams.addRule(ALIGN_PARENT_RIGHT);
        addView(uploadedIcon, iconParams);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onImageClick(UploadImageView.this);
                }
            }
        });
        // The overlays are added visible, so this applies the initial LOCAL status to them.
        refreshStatusViews();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setImageLoadedCallback(AsyncImageView.ImageLoadedCallback callback) {
        this.imageLoadedCallback = callback;
    }

    public void setShowUploadedIcon(boolean showUploadedIcon) {
        this.showUploadedIcon = showUploadedIcon;
        // The tick depends on both this flag and the status, so the overlays are recomputed here.
        refreshStatusViews();
    }

    /** An image already on the server: imageId and its url, shown at width x height (0 = any). */
    public void load(String imageId, String baseUrl, int width, int height) {
        this.imageId = imageId;
        this.baseUrl = baseUrl;
        this.uriString = null;
        // Only baseUrl and the size go into the url; imageId is just stored.
        this.previewUrl = ExerciseApiUrls.getImageUrl(baseUrl, width, height, false);
        // The status is set before the request starts, so the overlays are already right while the
        // bitmap loads.
        setStatus(Status.UPLOADED);
        loadInto(Glide.with(getContext()).asBitmap().load(previewUrl), width, height);
    }

    /** A local picture (a content or file uri) that still has to be uploaded. */
    public void load(String uriString, int width, int height) {
        this.uriString = uriString;
        this.imageId = null;
        this.baseUrl = null;
        this.previewUrl = null;
        setStatus(Status.LOCAL);
        loadInto(Glide.with(getContext()).asBitmap().load(Uri.parse(uriString)), width, height);
    }

    /** Restores an image from the gallery page, local or remote, with its upload state. */
    public void load(ImageGalleryActivity.ImageGalleryItem item, int width, int height) {
        // A non-empty uri wins, so an item that has both a uri and an image id reloads from the
        // local picture; its id is restored below.
        if (item.getUriString() != null && item.getUriString().length() > 0) {
            load(item.getUriString(), width, height);
        } else {
            load(item.getImageId(), item.getBaseUrl(), width, height);
        }
        // The overloads above clear or overwrite these fields, so the item's id, tick flag and
        // status are applied last. A null item status keeps the status the chosen overload set,
        // LOCAL or UPLOADED.
        this.imageId = item.getImageId();
        this.showUploadedIcon = item.isShowUploadedIcon();
        setStatus(item.getStatus() == null ? status : item.getStatus());
    }

    public void loadImage(String uriString, int width, int height) {
        load(uriString, width, height);
    }

    public void loadImage(ImageGalleryActivity.ImageGalleryItem item, int width, int height) {
        load(item, width, height);
    }

    private void loadInto(RequestBuilder<Bitmap> request, int width, int height) {
        // Clears the previous target only while its request is unfinished, so a bitmap from an
        // older source cannot arrive later and replace the new one.
        if (currentTarget != null && currentTarget.getRequest() != null
                && !currentTarget.getRequest().isComplete()) {
            Glide.with(getContext()).clear(currentTarget);
        }
        // A size of 0 or less becomes SIZE_ORIGINAL; for example (300, 0) asks Glide for width 300
        // and the source's own height.
        currentTarget = request.override(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                        notifyLoaded(true);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        notifyLoaded(false);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private void notifyLoaded(boolean success) {
        if (imageLoadedCallback != null) {
            imageLoadedCallback.onImageLoaded(success);
        }
    }

    /** The state the gallery page shows and hands back. */
    public ImageGalleryActivity.ImageGalleryItem getData() {
        // previewUrl is captured too, but load(item, …) does not read it back; it recomputes the
        // url from baseUrl.
        ImageGalleryActivity.ImageGalleryItem item = new ImageGalleryActivity.ImageGalleryItem();
        item.setUriString(uriString);
        item.setImageId(imageId);
        item.setBaseUrl(baseUrl);
        item.setPreviewUrl(previewUrl);
        item.setStatus(status);
        item.setShowUploadedIcon(showUploadedIcon);
        return item;
    }

    public String getImageId() {
        return imageId;
    }

    /** The local uri, or null for an image that came from the server. */
    public Uri getUri() {
        // The uri is parsed again on each call.
        return uriString == null ? null : Uri.parse(uriString);
    }

    public Status getStatus() {
        return status;
    }

    public boolean isUploading() {
        return status == Status.UPLOADING;
    }

    public boolean isUploaded() {
        return status == Status.UPLOADED;
    }

    public boolean isFailed() {
        return status == Status.FAILED;
    }

    public void markUploading() {
        setStatus(Status.UPLOADING);
    }

    /**
     * The local uri is kept, so getData afterwards returns both the uri and the server id.
     */
    public void onUploadSucceeded(String imageId) {
        this.imageId = imageId;
        setStatus(Status.UPLOADED);
    }

    public void onUploadFailed() {
        setStatus(Status.FAILED);
    }

    private void setStatus(Status status) {
        this.status = status;
        refreshStatusViews();
    }

    private void refreshStatusViews() {
        // The overlays are recomputed from the status each time, so they cannot drift from it; the
        // tick also needs showUploadedIcon.
        progressBar.setVisibility(status == Status.UPLOADING ? VISIBLE : GONE);
        failedView.setVisibility(status == Status.FAILED ? VISIBLE : GONE);
        uploadedIcon.setVisibility(showUploadedIcon && status == Status.UPLOADED ? VISIBLE : GONE);
    }
}

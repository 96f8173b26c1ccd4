/*
 * Shows one gallery image and the buttons the gallery allows for it. newInstance stores the item
 * as JSON, with the delete and save flags, in the arguments and also keeps the item object.
 * onCreate reads the flags and rebuilds the item from JSON only when the object is absent.
 * onViewCreated hides both buttons and wires clicks to the hosting activity's Callback. It then
 * loads either a local uri at once or the server image asynchronously, showing a cached preview
 * meanwhile. showImage reveals the allowed buttons once a bitmap is shown, and a missing item or a
 * tap on the image goes back.
 */
package com.vallenix.android.essay.fragment.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.essay.activity.profile.ImageGalleryActivity.ImageGalleryItem;
import com.vallenix.android.essay.fragment.BaseFragment;

import java.io.IOException;

import unnamed.BitmapLoader;
import unnamed.GsonHelper;
import unnamed.ImageRequestHelper;
import unnamed.R;
import unnamed.RuntimeProvider;

/**
 * One page of the image gallery: shows the image (a local uri, or the 1024x1024 server image,
 * cached under that url) and, once it is shown, the delete and save buttons the gallery allows.
 * Tapping the image closes the gallery. The hosting activity implements Callback.
 */
public class GalleryImageFragment extends BaseFragment {

    public interface Callback {
        void onImageDeleted(ImageGalleryItem item);

        void onImageSaveRequested(ImageGalleryItem item);
    }

    private static final String KEY_ITEM = "image_gallery_item";
    private static final String KEY_DELETABLE = "deletable";
    private static final String KEY_SAVABLE = "savable";

    private ImageGalleryItem item;
    private boolean deletable;
    private boolean savable;
    private ImageView imageView;
    private View deleteView;
    private View saveView;

    public static GalleryImageFragment newInstance(ImageGalleryItem item, boolean deletable, boolean savable) {
        GalleryImageFragment fragment = new GalleryImageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ITEM, item.writeJson());
        args.putBoolean(KEY_DELETABLE, deletable);
        args.putBoolean(KEY_SAVABLE, savable);
        fragment.setArguments(args);
        // Kept so the gallery can find this page's item by identity.
        fragment.item = item;
        return fragment;
    }

    public ImageGalleryItem getGalleryItem() {
        return item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        deletable = args.getBoolean(KEY_DELETABLE);
        savable = args.getBoolean(KEY_SAVABLE);
        // Keeps the item set by newInstance when it is still on this instance. After recreation
        // that object is gone, so the JSON argument is parsed instead.
        if (item == null) {
            try {
                item = GsonHelper.fromJson2(args.getString(KEY_ITEM), ImageGalleryItem.class);
            } catch (Exception e) {
                // A parse failure leaves item null, and onViewCreated then closes the gallery.
                item = null;
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gallery_image_fragment_01f6, container, false);
        imageView = root.findViewById(R.id.gallery_image_fragment_0d34);
        deleteView = root.findViewById(R.id.parse_analysis);
        saveView = root.findViewById(R.id.btn_save);
        return root;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // Both buttons start hidden and only showImage reveals them after a bitmap is set, so a
        // failed or pending load offers neither.
        deleteView.setVisibility(View.GONE);
        saveView.setVisibility(View.GONE);
        imageView.setOnClickListener(v -> closeGallery());
        deleteView.setOnClickListener(v -> ((Callback) getActivity()).onImageDeleted(item));
        saveView.setOnClickListener(v -> ((Callback) getActivity()).onImageSaveRequested(item));
        if (item == null) {
            closeGallery();
            return;
        }
        BitmapLoader loader = RuntimeProvider.getInstance().getSessionStore();
        // A non-empty uri string means a local image. It is loaded on this thread with 1024 by
        // 1024 passed as the size. An IOException or OutOfMemoryError clears the image and leaves
        // both buttons hidden.
        if (!TextUtils.isEmpty(item.getUriString())) {
            try {
                showImage(loader.getUriBitmap(Uri.parse(item.getUriString()), 1024, 1024, true));
            } catch (IOException | OutOfMemoryError e) {
                imageView.setImageDrawable(null);
            }
            return;
        }
        String url = ImageRequestHelper.fetchImageUrl(item.getBaseUrl(), 1024, 1024, true);
        // A cached preview, when present, is shown at once while the full image loads.
        Bitmap preview = loader.getCachedBitmap(item.getPreviewUrl());
        if (preview != null) {
            imageView.setImageBitmap(preview);
        }
        loader.getBitmapAsync(url, true, new BitmapLoader.BitmapCallback() {
            @Override
            public void onNotFound() {
            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                // The load can finish after the fragment is detached; the isAdded check then skips
                // touching its views.
                if (isAdded()) {
                    showImage(bitmap);
                }
            }
        });
    }

    private void showImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        imageView.setImageBitmap(bitmap);
        if (deletable) {
            deleteView.setVisibility(View.VISIBLE);
        }
        if (savable) {
            saveView.setVisibility(View.VISIBLE);
        }
    }

    private void closeGallery() {
        // getActivity returns null once the fragment is detached, so the back press is sent only
        // while it is attached.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}

/*
 * Shows one gallery image full screen, with optional delete and save buttons. The item arrives as
 * JSON in the arguments written by newInstance and is parsed in onCreate. afterContentViewCreated
 * decodes a local URI when the item has one. Otherwise it uses the cached full-size bitmap, or
 * shows the cached preview while downloading the full image, which loadImage then shows, caches in
 * memory and saves. Delete and save clicks go to the host activity, and tapping the image closes
 * the fragment through a back press.
 */
package com.vallenix.android.uni.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity.ImageGalleryItem;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.ui.image.TouchImageView;
import com.live.puzzle.R;

import java.io.IOException;

import unnamed.LogUtils;
import unnamed.UiHelper;
import unnamed.GsonHelper;
import unnamed.BaseUrlApi;
import unnamed.ExerciseApiUrls;
import unnamed.ImageLoader3;
import unnamed.UserSessionManager;

public class GalleryImageFragment extends BaseFragment {
    /**
     * Must be implemented by the host activity, because the delete and save handlers cast
     * getActivity() to this interface.
     */
    public interface ImageActionListener {
        public void onDeleteClick(ImageGalleryItem item);
        public void onSaveClick(ImageGalleryItem item);
    }

    @ViewId(2131299636) private TouchImageView imageView;
    @ViewId(R.id.parse_analysis) private View deleteView;
    @ViewId(R.id.btn_save) private View saveView;

    private ImageGalleryItem item;
    private boolean deletable;
    private boolean savable;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(this, "innerCreateView");
        return inflater.inflate(2131493366, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(this, "onCreate");
        super.onCreate(savedInstanceState);
        // Bundle.getBoolean gives false for a missing key, so both buttons stay disabled unless
        // newInstance set them.
        deletable = getArguments().getBoolean("deletable");
        savable = getArguments().getBoolean("savable");
        String itemText = getArguments().getString("image_gallery_item");
        try {
            item = GsonHelper.fromJson2(itemText, ImageGalleryItem.class);
        } catch (JsonException e) {
            LogUtils.error(this, e);
            closeSelf();
        }
    }

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();
        // Both buttons start hidden and only showImage reveals them, so they never appear while
        // only a preview or no image is on screen.
        deleteView.setVisibility(View.GONE);
        saveView.setVisibility(View.GONE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelf();
            }
        });
        if (!TextUtils.isEmpty(item.getUriString())) {
           try {
                Bitmap bitmap = ImageUtils.loadBitmap(Uri.parse(item.getUriString()),
                        1024, 1024, true);
                showImage(bitmap);
            } catch (IOException e) {
                LogUtils.error(this, e);
            } catch (OutOfMemoryError e) {
                UiHelper.showToast(2131756767);
                LogUtils.error(this, e);
            }
        } else {
            // The full-size URL is the cache key here and the same key loadImage stores under, so
            // opening the image again finds it in memory.
            final String url = ExerciseApiUrls.getImageUrl(item.getBaseUrl(),
                    1024, 1024, true);
            Bitmap bitmap = ImageLoader3.getInstance().getCachedBitmap(url);
            if (bitmap != null) {
                showImage(bitmap);
            } else {
                Bitmap thumb = ImageLoader3.getInstance().getCachedBitmap(item.getPreviewUrl());
                if (thumb != null) {
                    // The preview is set directly, not through showImage, so the buttons stay
                    // hidden until the full image arrives.
                    imageView.setImageBitmap(thumb);
                }
                loadImage(url);
            }
        }

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageActionListener) getActivity()).onDeleteClick(item);
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageActionListener) getActivity()).onSaveClick(item);
            }
        });
    }

    /**
     * Shows the bitmap, then reveals each button only if its argument flag was true.
     */
    private void showImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        if (deletable) {
            deleteView.setVisibility(View.VISIBLE);
        }
        if (savable) {
            saveView.setVisibility(View.VISIBLE);
        }
    }

    private void loadImage(final String url) {
        BaseUrlApi api = new BaseUrlApi(url) {
            @Override
            public void onSuccess(Object object) {
                Bitmap bmp = (Bitmap) object;
                handleBitmap(bmp);
            }

            // A null bitmap is ignored, which leaves any preview in place with the buttons hidden.
            // On success the image is shown, kept in memory under url and saved by the data
            // manager. A failed save is only logged and does not affect the display.
            protected void handleBitmap(final Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }

                GalleryImageFragment.this.showImage(bitmap);

                ImageLoader3.getInstance().putMemory(url, bitmap);

                try {
                    UserSessionManager.getInstance3().getDataManager().save(url, bitmap);
                } catch (IOException e) {
                    LogUtils.error(this, e);
                }
            }
        };
        api.call(getFbActivity());
    }

    /**
     * When the fragment is detached, getActivity() is null and the close is skipped.
     */
    private void closeSelf() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The item is stored as JSON via writeJson, which is what onCreate parses back.
     */
    public static GalleryImageFragment newInstance(ImageGalleryItem item,
                                                   boolean deletable, boolean savable) {
        Bundle args = new Bundle();
        args.putString("image_gallery_item", item.writeJson());
        args.putBoolean("deletable", deletable);
        args.putBoolean("savable", savable);

        GalleryImageFragment fragment = new GalleryImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TouchImageView getImageView() {
        return imageView;
    }

    public ImageGalleryItem getItem() {
        return item;
    }
}

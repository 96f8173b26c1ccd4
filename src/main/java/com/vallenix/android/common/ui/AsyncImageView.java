package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose image arrives asynchronously; observers learn the outcome through
 * ImageLoadedCallback.
 */
public class AsyncImageView extends AppCompatImageView {

    /** Told once loading has finished, with whether an image was set. */
    public interface ImageLoadedCallback {
        void onImageLoaded(boolean success);
    }

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.vallenix.android.module.video.data;

import android.graphics.Bitmap;

/** A decoded video frame and the rotation, in degrees, it must be shown with. */
public class RotationBitmap {

    public final int rotation;
    public final Bitmap bitmap;

    public RotationBitmap(int rotation, Bitmap bitmap) {
        this.rotation = rotation;
        this.bitmap = bitmap;
    }
}

package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/** A stroke point, x and y as fractions of the page width and height. */
public class Point extends BaseData {

    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

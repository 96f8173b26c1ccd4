package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/** The opened replay media; duration in milliseconds. */
public class MediaInfo extends BaseData {

    private int duration;

    public int getDuration() {
        return duration;
    }
}

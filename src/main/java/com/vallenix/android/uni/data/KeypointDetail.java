package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A keypoint with its exam frequency and the path of ancestors from the tree root.
 */
public class KeypointDetail extends BaseData {
    private Keypoint keypoint;
    private int frequency;
    private Keypoint[] path;

    public Keypoint getKeypoint() {
        return keypoint;
    }

    public void setKeypoint(Keypoint keypoint) {
        this.keypoint = keypoint;
    }

    public int getFrequency() {
        return frequency;
    }

    public Keypoint[] getPath() {
        return path;
    }
}

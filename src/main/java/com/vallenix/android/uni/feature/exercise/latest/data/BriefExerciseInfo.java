package com.vallenix.android.uni.feature.exercise.latest.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's latest exercise on a keypoint: its id and the keypoints it covers.
 */
public class BriefExerciseInfo extends BaseData {
    private long exerciseId;
    private int[] keypointIds;

    public long getExerciseId() {
        return exerciseId;
    }

    public int[] getKeypointIds() {
        return keypointIds;
    }
}

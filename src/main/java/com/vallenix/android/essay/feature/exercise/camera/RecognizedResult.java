package com.vallenix.android.essay.feature.exercise.camera;

import com.vallenix.android.common.data.BaseData;

/**
 * The text recognised in a photo of a handwritten answer. status 0 with no wait time means the
 * text is ready; otherwise the user is asked to try again.
 */
public class RecognizedResult extends BaseData {
    private int status;
    private int waitTimeInSeconds;
    private String text;

    public int getStatus() {
        return status;
    }

    public int getWaitTimeInSeconds() {
        return waitTimeInSeconds;
    }

    public String getText() {
        return text;
    }
}

package com.vallenix.android.uni.feature.mijuan;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.data.paper.PaperMeta;

/**
 * The secret paper on offer. status: 1 must be bought before answering, 2 is open, 3 is not yet
 * open. exerciseStatus above 0 means the user has started answering exerciseId.
 */
public class MijuanInfo extends BaseData {

    private long classId;
    private String title;
    private String image;
    private String shareText;
    private int status;
    private int exerciseId;
    private int exerciseStatus;
    private PaperMeta paperMeta;

    public long getClassId() {
        return classId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getShareText() {
        return shareText;
    }

    public int getStatus() {
        return status;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getExerciseStatus() {
        return exerciseStatus;
    }

    public PaperMeta getPaperMeta() {
        return paperMeta;
    }
}

package com.vallenix.android.essay.feature.smartcheck.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's exercise on a paper. status 1 means submitted, 0 means started and not submitted.
 */
public class PaperExercise extends BaseData {
    private long id;
    private int status;
    private int finishCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSubmitted() {
        return status == 1;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }
}

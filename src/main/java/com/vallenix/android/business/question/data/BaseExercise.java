package com.vallenix.android.business.question.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Fields every exercise has: id, submit status (any positive value means submitted) and the
 * time of the last update.
 */
public class BaseExercise extends BaseData {
    protected int id;
    protected int status;
    protected long updatedTime;

    public int getId() {
        return id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSubmitted() {
        return status > 0;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }
}

package com.vallenix.android.uni.feature.mkds.data;

import com.google.gson.annotations.SerializedName;
import com.vallenix.android.common.data.BaseData;

/**
 * A mock exam the user can currently see: id, status, time left until the next status change, and
 * the province the exam paper belongs to.
 */
public class RunningJam extends BaseData {
    private long id;
    @SerializedName("s")
    private int status;
    @SerializedName("dt")
    private long deltaTime;
    private long provinceId;
    /** Time left in the listening part, kept on the client while answering. */
    private int listenDeltaTime;

    public long getId() {
        return id;
    }

    /**
     * The raw value modulo 2000, like the essay exam status.
     */
    public int getStatus() {
        return status % 2000;
    }

    public long getDeltaTime() {
        return deltaTime;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public int getListenDeltaTime() {
        return listenDeltaTime;
    }

    public void setListenDeltaTime(int listenDeltaTime) {
        this.listenDeltaTime = listenDeltaTime;
    }
}

package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Offline registration of a lecture: where and when to register, and the user's register status
 * (-1 registration over, 0 not yet registered, 1 registered).
 */
public class LectureOfflineInfo extends BaseData {

    private int registerStatus;
    private long registerStartTime;
    private long registerEndTime;
    private String registerAddress;

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    public long getRegisterStartTime() {
        return registerStartTime;
    }

    public long getRegisterEndTime() {
        return registerEndTime;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }
}

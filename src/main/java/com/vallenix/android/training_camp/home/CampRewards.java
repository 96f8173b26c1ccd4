/*
 * Holds one reward: a type string, content text, a status code and a reference id, all read-only
 * through getters.
 */
package com.vallenix.android.training_camp.home;

import com.vallenix.android.common.data.BaseData;

/**
 * 弹框奖励
 */
public class CampRewards extends BaseData {
    private String type;
    private String content;
    private int status;
    private int refId;

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public int getRefId() {
        return refId;
    }
}

package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * One of the user's groups in the "my groups" list.
 */
public class ImUserGroupSummary extends BaseData {
    private String groupId;
    private String name;
    private String faceUrl;

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}

package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonElement;

public class CustomData extends BaseData {
    /**
     * 点名
     */
    public static final int TYPE_CALL_GROUP_MEMBER = 0;
    /**
     * 聊天室公告
     */
    public static final int TYPE_GROUP_INFORM = 1;
    /**
     * 面试模考通知
     */
    public static final int TYPE_SIMULATE_INTERVIEW_NOTIFICATION = 2;
    /**
     * 关卡排行榜
     */
    public static final int TYPE_CAMP_RANK = 3;

    private JsonElement data;
    private int type;
    private CalledMember calledMember;
    private GroupInform broadcastData;

    public CustomData(int type, CalledMember calledMember) {
        this.type = type;
        this.calledMember = calledMember;
    }

    public CustomData(int type, GroupInform broadcastData) {
        this.type = type;
        this.broadcastData = broadcastData;
    }

    public int getType() {
        return type;
    }

    public CalledMember getCalledMember() {
        return calledMember;
    }

    public GroupInform getBroadcastData() {
        return broadcastData;
    }

    public JsonElement getData() {
        return data;
    }
}

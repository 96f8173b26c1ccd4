package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * The member called by an @ mention in a group message: user id and the name shown.
 */
public class CalledMember extends BaseData {
    private String id;
    private String name;

    public CalledMember(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

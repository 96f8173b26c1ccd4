/*
 * Read-only profile record: there are getters and no setters, so userId stays 0 and both strings
 * stay null until the object is filled from outside.
 */
package com.vallenix.android.module.account.data;

import com.vallenix.android.common.data.BaseData;

/** A user's public profile: id, avatar and nickname. */
public class BaseUserInfo extends BaseData {

    private int userId;
    private String headUrl;
    private String nickName;

    public int getUserId() {
        return userId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }
}

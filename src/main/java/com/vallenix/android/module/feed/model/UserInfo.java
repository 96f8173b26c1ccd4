/*
 * User model with an ID, portrait URL, display name, role and an array of authentication entries,
 * exposed through getters only.
 */
package com.vallenix.android.module.feed.model;

import com.vallenix.android.common.data.BaseData;

public class UserInfo extends BaseData {

    /**
     * The role constants are the values getUserRole is expected to return.
     */
    public static final int USER_ROLE_COMMON = 1;
    public static final int USER_ROLE_OFFICIAL = 2;
    private long userId;
    private String portraitUrl;
    private String displayName;
    private int userRole;
    private AuthTypeRet[] authTypeRets;

    public String getDisplayName() {
        return displayName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserRole() {
        return userRole;
    }

    /**
     * Returns the parsed array itself, which is null when the field was absent.
     */
    public AuthTypeRet[] getAuthTypeRets() {
        return authTypeRets;
    }
}

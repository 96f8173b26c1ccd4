/*
 * Serializable user profile data: display name, portrait URL, numeric id, role, authentication
 * entries, extra info and an auth info string, all read through getters with no setters. The
 * USER_ROLE constants name the role values 1 to 4 that getUserRole can be compared with.
 */
package com.vallenix.android.moment.user.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.ExtendInfo;
import com.vallenix.android.moment.user.auth.AuthType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo extends BaseData implements Serializable {
    public static final int USER_ROLE_COMMON = 1;
    public static final int USER_ROLE_OFFICIAL = 2;
    public static final int USER_ROLE_TEACHER = 3;
    public static final int USER_ROLE_CORE = 4;

    private String displayName;
    private String portraitUrl;
    private long userId;
    private int userRole;
    /**
     * Gson maps the JSON key authTypeRets onto this field, and it stays null when that key is
     * absent.
     */
    @SerializedName("authTypeRets")
    private AuthType[] authTypes;

    private ExtendInfo extendInfo;

    private String authInfo;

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

    public AuthType[] getAuthTypes() {
        return authTypes;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public String getAuthInfo() {
        return authInfo;
    }

}

/*
 * Serializable data holder for one authentication entry of a user: an integer type with a
 * description and an icon string, read through getters.
 */
package com.vallenix.android.moment.user.auth;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class AuthType extends BaseData implements Serializable {
    private int authType;
    private String authDesc;
    private String authIcon;

    public int getAuthType() {
        return authType;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public String getAuthIcon() {
        return authIcon;
    }
}

/*
 * Read-only model of a user's authentication entry, with its type, description and icon, marked
 * Serializable.
 */
package com.vallenix.android.module.feed.model;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class AuthTypeRet extends BaseData implements Serializable {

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

package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * IM sign-in data from the backend: the user's IM identifier and its user signature.
 */
public class ImSignature extends BaseData {
    private String identifier;
    private String sig;

    public String getIdentifier() {
        return identifier;
    }

    public String getSig() {
        return sig;
    }
}

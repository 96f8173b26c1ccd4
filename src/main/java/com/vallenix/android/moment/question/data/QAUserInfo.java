/*
 * Read-only holder for a user's id, display name, portrait URL and auth text; it has getters and
 * no setters, so its values come only from how the object is built.
 */
package com.vallenix.android.moment.question.data;

import com.vallenix.android.common.data.BaseData;

public class QAUserInfo extends BaseData {
    private long userId;
    private String authInfo;
    private String displayName;
    private String portraitUrl;

    public long getUserId() {
        return userId;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}

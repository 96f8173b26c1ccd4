package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * What the header of the "me" page shows: the user's avatar and account name.
 */
public class ProfileMeHeaderData extends BaseData {
    private String avatar;
    private String account;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}

package com.vallenix.android.module.account.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A tourist (not registered) account: its user id and the token that identifies it.
 */
public class TouristInfo extends BaseData {

    private int userId;
    private String touristToken;

    public int getUserId() {
        return userId;
    }

    public String getTouristToken() {
        return touristToken;
    }
}

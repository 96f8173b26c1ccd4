package com.vallenix.android.uni.data.profile;

import com.vallenix.android.common.data.BaseData;

/**
 * A question range chosen by the user, identified by the range id.
 */
public class Range extends BaseData {
    private int id;

    public Range() {
    }

    public Range(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

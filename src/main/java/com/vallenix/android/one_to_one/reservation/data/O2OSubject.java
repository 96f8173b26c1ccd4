package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

/** A subject that a one-to-one lesson can be booked for. */
public class O2OSubject extends BaseData {

    private long id;

    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

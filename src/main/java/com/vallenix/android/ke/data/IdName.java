package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A category filter of the lecture list: an id with its display name.
 */
public class IdName extends BaseData {

    private int id;
    private String name;

    public IdName() {
    }

    public IdName(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

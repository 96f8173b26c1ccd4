package com.vallenix.android.uni.data.protal;

import com.vallenix.android.common.data.BaseData;

/**
 * A sprint entry of the portal menu: its title, its paper list type and its sprint id.
 */
public class SprintMenuItem extends BaseData {

    private int id;
    private int type;
    private String name;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}

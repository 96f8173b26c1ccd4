package com.vallenix.android.module.vip.data;

import com.vallenix.android.common.data.BaseData;

/** A free member trial: its product id, length in days, and whether it can be / was claimed. */
public class TrailMember extends BaseData {

    private int id;
    private int period;
    private boolean canDraw;
    private boolean hasDraw;

    public int getId() {
        return id;
    }

    public int getPeriod() {
        return period;
    }

    public boolean canDraw() {
        return canDraw;
    }

    public boolean hasDraw() {
        return hasDraw;
    }
}

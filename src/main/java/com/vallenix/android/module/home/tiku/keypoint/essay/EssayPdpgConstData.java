/*
 * Holds a single integer count, with no setter, read through getPdpgFreeCount.
 */
package com.vallenix.android.module.home.tiku.keypoint.essay;

import com.vallenix.android.common.data.BaseData;

public class EssayPdpgConstData extends BaseData{

    private int pdpg_FREE_COUNT;

    public int getPdpgFreeCount() {
        return pdpg_FREE_COUNT;
    }

}

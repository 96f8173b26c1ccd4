package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Sync state of one kind of cached data: discard means drop the whole cache, diff lists the ids
 * changed since the client's version.
 */
public class SyncItem extends BaseData {
    private boolean discard;
    private int[] diff;

    public boolean isDiscard() {
        return discard;
    }

    public int[] getDiff() {
        return diff;
    }
}

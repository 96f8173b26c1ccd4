/*
 * Holds two read-only flags, hasInterview and hasHidden, each false by default, with no setter
 * here.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

public class LectureMyEntrance extends BaseData {
    private boolean hasInterview;
    private boolean hasHidden;

    public boolean isHasInterview() {
        return hasInterview;
    }

    public boolean isHasHidden() {
        return hasHidden;
    }
}

/*
 * Wraps one stored id string. isMidValid applies Util's rule, so null, blank and "0" count as
 * invalid.
 */
package com.tencent.mid.api;

import com.tencent.mid.util.Util;

/**
 * A device id as stored locally.
 */
public class MidEntity {
    private final String mid;

    public MidEntity(String mid) {
        this.mid = mid;
    }

    public String getMid() {
        return mid;
    }

    public boolean isMidValid() {
        return Util.isMidValid(mid);
    }
}

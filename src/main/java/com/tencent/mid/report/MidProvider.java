package com.tencent.mid.report;

import android.content.Context;

import com.tencent.mid.api.MidEntity;
import com.tencent.mid.store.MidStorage;

/**
 * Gives the earlier stored device id, or null when there is none.
 */
class MidProvider {

    static MidEntity getMidEntity(Context context) {
        String mid = MidStorage.getInstance(context).getLegacyMid();
        return mid == null ? null : new MidEntity(mid);
    }
}

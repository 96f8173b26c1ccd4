// Stand-in for the older imsdk's TIMGroupAssistant (local group cache). The served imsdk keeps no
// such cache, so no groups are ever cached and every query answers with an empty list.
package com.tencent.imsdk.ext.group;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupAssistant {
    private static final TIMGroupAssistant INSTANCE = new TIMGroupAssistant();

    public static TIMGroupAssistant getInstance() {
        return INSTANCE;
    }

    /** Cached groups with the given ids, or all cached groups for null. */
    public List<TIMGroupCacheInfo> getGroups(List<String> groupIds) {
        return new ArrayList<>();
    }
}

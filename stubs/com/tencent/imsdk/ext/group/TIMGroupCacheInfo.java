// Stand-in for the older imsdk TIMGroupCacheInfo (not in imsdk 5.1.62): a locally known group with the user's own info in it.
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
    private final TIMGroupDetailInfo groupInfo;
    private final TIMGroupBasicSelfInfo selfInfo;

    public TIMGroupCacheInfo(TIMGroupDetailInfo groupInfo) {
        this.groupInfo = groupInfo;
        this.selfInfo = new TIMGroupBasicSelfInfo(groupInfo.getRole(), groupInfo.getRecvOpt());
    }

    public TIMGroupDetailInfo getGroupInfo() {
        return groupInfo;
    }

    public TIMGroupBasicSelfInfo getSelfInfo() {
        return selfInfo;
    }
}

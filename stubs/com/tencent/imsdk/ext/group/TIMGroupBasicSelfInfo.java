// Stand-in for the older imsdk's TIMGroupBasicSelfInfo (own membership in a cached group); the
// role is one of the served TIMGroupMemberRoleType.ROLE_TYPE_* values.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

public class TIMGroupBasicSelfInfo {
    private final int role;
    private final TIMGroupReceiveMessageOpt recvMsgOption;

    public TIMGroupBasicSelfInfo(int role, TIMGroupReceiveMessageOpt recvMsgOption) {
        this.role = role;
        this.recvMsgOption = recvMsgOption;
    }

    public int getRole() {
        return role;
    }

    public TIMGroupReceiveMessageOpt getRecvMsgOption() {
        return recvMsgOption;
    }
}

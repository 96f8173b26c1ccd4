// Stand-in for the older imsdk TIMGroupBasicSelfInfo (not in imsdk 5.1.62): the user's own role and receive option in one group.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

public class TIMGroupBasicSelfInfo {
    private final int role;
    private final TIMGroupReceiveMessageOpt recvMsgOption;

    public TIMGroupBasicSelfInfo(int role, TIMGroupReceiveMessageOpt recvMsgOption) {
        this.role = role;
        this.recvMsgOption = recvMsgOption;
    }

    /** One of the TIMGroupMemberRoleType.ROLE_TYPE_* values. */
    public int getRole() {
        return role;
    }

    public TIMGroupReceiveMessageOpt getRecvMsgOption() {
        return recvMsgOption;
    }
}

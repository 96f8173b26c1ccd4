/*
 * Wraps one group's IM SDK detail info, and optionally the current user's membership info, as a
 * chat-list entry whose identity is the group id. Entries built from cached info carry both parts
 * and can be refreshed with updateFromCache. Entries built from detail info alone have no self
 * info.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.vallenix.android.im.timchat.ui.GroupProfileActivity;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupBasicSelfInfo;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

public class GroupListItem implements ChatEntry {
    private TIMGroupDetailInfo groupInfo;
    /**
     * Null when the entry was built from TIMGroupDetailInfo alone. getRole and getRecvMsgOption
     * read it, so call them only on entries built from, or refreshed with, cache info.
     */
    private TIMGroupBasicSelfInfo selfInfo;

    public GroupListItem(TIMGroupCacheInfo info) {
        this.groupInfo = info.getGroupInfo();
        this.selfInfo = info.getSelfInfo();
    }

    public GroupListItem(TIMGroupDetailInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public TIMGroupDetailInfo getGroupInfo() {
        return groupInfo;
    }

    @Override
    public String getIdentify() {
        return groupInfo.getGroupId();
    }

    /**
     * Replaces both parts at once, which also fills in self info for an entry that was built
     * without it.
     */
    public void updateFromCache(TIMGroupCacheInfo info) {
        this.groupInfo = info.getGroupInfo();
        this.selfInfo = info.getSelfInfo();
    }

    @Override
    public int getAvatarRes() {
        return AppRes.drawable.head_group;
    }

    public String getFaceUrl() {
        return this.groupInfo.getFaceUrl();
    }

    @Override
    public String getName() {
        return groupInfo.getGroupName();
    }

    public int getRole() {
        return selfInfo.getRole();
    }

    public TIMGroupReceiveMessageOpt getRecvMsgOption() {
        return selfInfo.getRecvMsgOption();
    }

    @Override
    public void onClick(Context context) {
        Intent intent = new Intent(context, GroupProfileActivity.class);
        intent.putExtra("identify", groupInfo.getGroupId());
        context.startActivity(intent);
    }
}

// Stand-in for the older imsdk TIMGroupAssistant (not in imsdk 5.1.62): reads the groups the SDK holds locally.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupAssistant {
    private static final TIMGroupAssistant instance = new TIMGroupAssistant();

    public static TIMGroupAssistant getInstance() {
        return instance;
    }

    /**
     * The locally cached info of every group conversation, limited to the given group types
     * (null or empty gives all types). Groups whose info is not cached yet are left out.
     */
    public List<TIMGroupCacheInfo> getGroups(List<String> groupTypes) {
        List<TIMGroupCacheInfo> result = new ArrayList<>();
        List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
        if (conversations == null) {
            return result;
        }
        for (TIMConversation conversation : conversations) {
            if (conversation.getType() != TIMConversationType.Group) {
                continue;
            }
            TIMGroupDetailInfo info = TIMGroupManagerExt.getInstance().queryGroupInfo(conversation.getPeer());
            if (info == null) {
                continue;
            }
            if (groupTypes == null || groupTypes.isEmpty() || groupTypes.contains(info.getGroupType())) {
                result.add(new TIMGroupCacheInfo(info));
            }
        }
        return result;
    }
}

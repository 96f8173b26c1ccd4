package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The signed-in user's state in one group: the messages that mention them and are still unread.
 */
public class ImUserGroupDetail extends BaseData {
    private List<ImMessage> unreadAtMeMessages;

    public List<ImMessage> getUnreadAtMeMessages() {
        return unreadAtMeMessages;
    }
}

/*
 * Carries an unread count together with the message type it belongs to, both exposed read-only.
 */
package com.vallenix.android.moment.notifications.data;

import com.vallenix.android.common.data.BaseData;

public class UnReadNum extends BaseData {

    private int unreadNum;
    private int msgType;
    public int getUnreadNum() {
        return unreadNum;
    }

    public int getMsgType() {
        return msgType;
    }
}

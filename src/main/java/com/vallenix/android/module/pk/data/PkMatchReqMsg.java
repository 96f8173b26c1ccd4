/*
 * Carries the same three fields as the PK-state request, fixed at construction. It reports the
 * match message type, so the envelope names a match request.
 */
package com.vallenix.android.module.pk.data;

import com.vallenix.android.module.pk.socket.SocketMessage;

/** Asks to be matched with a rival (message type 202). */
public class PkMatchReqMsg extends PkReqMessage {

    private final int userId;
    private final int pkType;
    private final String course;

    public PkMatchReqMsg(int userId, int pkType, String course) {
        this.userId = userId;
        this.pkType = pkType;
        this.course = course;
    }

    @Override
    public int getMessageType() {
        return SocketMessage.MSG_PK_MATCH;
    }
}

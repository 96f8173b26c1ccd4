/*
 * Carries the user id, PK type and course for a PK-state request, all fixed at construction.
 * getMessageType tells the sender which type to put in the envelope.
 */
package com.vallenix.android.module.pk.data;

import com.vallenix.android.module.pk.socket.SocketMessage;

/** Asks for the user's current PK state (message type 201). */
public class PkInfoReqMsg extends PkReqMessage {

    private final int userId;
    private final int pkType;
    private final String course;

    public PkInfoReqMsg(int userId, int pkType, String course) {
        this.userId = userId;
        this.pkType = pkType;
        this.course = course;
    }

    @Override
    public int getMessageType() {
        return SocketMessage.MSG_PK_INFO;
    }
}

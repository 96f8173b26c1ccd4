package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

/** Payload of a message sent on the PK socket; its type goes in the message envelope. */
public abstract class PkReqMessage extends BaseData {

    public abstract int getMessageType();
}

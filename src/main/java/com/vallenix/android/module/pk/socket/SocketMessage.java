/*
 * Models one socket message as an int type plus a payload kept as raw JSON, so callers can check
 * the type before parsing the payload; encode builds the outgoing text by serializing a two-key
 * map.
 */
package com.vallenix.android.module.pk.socket;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pk.data.PkReqMessage;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonUtils;

public class SocketMessage extends BaseData {
    public static final int MSG_PK_INFO = 201;
    public static final int MSG_PK_MATCH = 202;
    public static final int MSG_PK_RIVAL_SCORE_UPDATE = 203;
    public static final int MSG_PK_REPORT_CREATE = 204;

    private int type;
    private JsonElement payload;

    public int type() {
        return type;
    }

    public JsonElement getPayload() {
        return payload;
    }

    /**
     * The keys "type" and "payload" become the JSON field names of the outgoing message.
     */
    public static final String encode(int type, PkReqMessage payload) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("type", type);
        msg.put("payload", payload);

        return JsonUtils.toJson(msg);
    }
}

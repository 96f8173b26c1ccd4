/*
 * Carries one socket message as a type string and a raw JSON payload; encode builds the outgoing
 * JSON text from a map under the same two keys, "type" and "payload".
 */
package com.vallenix.android.business.ke.socket;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonElement;

import java.util.HashMap;

import unnamed.JsonUtils;

public class SocketMessage extends BaseData {
    public static final String TYPE_MNMS_EXERCISE = "EXERCISE";
    public static final String TYPE_COIN_GET = "POINTS";

    public String type;
    public JsonElement payload;

    public static String encode(String type, Object payload) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("type", type);
        data.put("payload", payload);
        return JsonUtils.toJson(data);
    }
}

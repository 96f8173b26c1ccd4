package com.tencent.mid.info;

import org.json.JSONException;

import unnamed.HttpResponse;

/**
 * JSON helpers for MidInfo: empty values are left out, and only non-empty text is parsed.
 */
final class MidJsonHelper {

    static boolean isValid(String jsonString) {
        return jsonString != null && jsonString.trim().length() > 0;
    }

    static void put(HttpResponse json, String key, String value) throws JSONException {
        if (value != null && value.length() > 0) {
            json.putObject(key, (Object) value);
        }
    }
}

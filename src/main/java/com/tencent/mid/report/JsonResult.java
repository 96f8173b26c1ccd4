/*
 * Pairs a response code with its body parsed as JSON; when parsing fails, the code is kept and
 * getJson returns null.
 */
package com.tencent.mid.report;

import org.json.JSONException;

import unnamed.HttpResponse;

public class JsonResult {
    private int code = -1;
    private HttpResponse json = null;

    public JsonResult(int code, String jsonStr) {
        this.code = code;

        try {
            json = new HttpResponse(jsonStr);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public HttpResponse getJson() {
        return json;
    }

}

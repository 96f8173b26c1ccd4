/*
 * A MID record read from and written to JSON under the keys "ui", "mc", "mid" and "ts". parse
 * fills fields only from keys that are present and not null, so missing keys keep the defaults:
 * null ids, mid "0" and timestamp 0. toString gives the JSON form that toJson builds.
 */
package com.tencent.mid.info;

import android.util.Log;

import org.json.JSONException;

import unnamed.HttpResponse;

/**
 * midInfo实体
 */
public final class MidInfo {
	String uiId    = null;
	String machineCode = null;
	String mid       = "0";
	long timestamp = 0;

	static MidInfo parse(String jsonString) {
		MidInfo midInfo = new MidInfo();
		// Input that MidJsonHelper rejects returns a record with all defaults.
		if (MidJsonHelper.isValid(jsonString)) {
			try {
				HttpResponse json = new HttpResponse(jsonString);
				if (!json.isNull("ui")) {
					midInfo.uiId = json.getString("ui");
				}
				if (!json.isNull("mc")) {
					midInfo.machineCode = json.getString("mc");
				}
				if (!json.isNull("mid")) {
					midInfo.mid = json.getString("mid");
				}
				if (!json.isNull("ts")) {
					midInfo.timestamp = json.getLong("ts");
				}
			} catch (JSONException e) {
				Log.w("MID", e);
			}
		}
		return midInfo;
	}

	private HttpResponse toJson() {
		HttpResponse json = new HttpResponse();
		try {
			MidJsonHelper.put(json, "ui", uiId);
			MidJsonHelper.put(json, "mc", machineCode);
			MidJsonHelper.put(json, "mid", mid);
			// The three text fields go through MidJsonHelper.put, while the timestamp goes
			// straight through put.
			json.put("ts", timestamp);
		} catch (JSONException e) {
			Log.w("MID", e);
		}
		return json;
	}

	public final String getMid() {
		return mid;
	}

	@Override
    public final String toString() {
		return toJson().toString();
	}

}

package com.tencent.mid.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the device ids kept in the app's private preferences; each is null until stored.
 */
public class MidStorage {
    private static final String PREFS = "tencent_mid";
    private static final String KEY_MID = "mid";
    private static final String KEY_MID_NEW = "mid_new";
    private static MidStorage instance;

    private final SharedPreferences prefs;

    private MidStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized MidStorage getInstance(Context context) {
        if (instance == null) {
            instance = new MidStorage(context);
        }
        return instance;
    }

    /** The current id, or null when none is stored. */
    public String getMid() {
        return prefs.getString(KEY_MID_NEW, null);
    }

    /** The earlier id kept for the old report field, or null. */
    public String getLegacyMid() {
        return prefs.getString(KEY_MID, null);
    }
}

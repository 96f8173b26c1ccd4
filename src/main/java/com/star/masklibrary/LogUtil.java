package com.star.masklibrary;

import android.util.Log;

/** Debug log of the splash mask. */
public class LogUtil {

    private static final String TAG = "StarMask";

    public static void leQwQ(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}

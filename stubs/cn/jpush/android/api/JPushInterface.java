// Stand-in for the JPush SDK entry point: push registers nothing here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        // No push service is available; nothing is registered.
    }
}

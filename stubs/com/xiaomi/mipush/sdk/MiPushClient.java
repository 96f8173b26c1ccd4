// Stand-in for the Xiaomi push client: push registers nothing here.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        // No push service is available; nothing is registered and no regId is delivered.
    }

    public static void unregisterPush(Context context) {
    }

    public static void reportMessageClicked(Context context, MiPushMessage message) {
    }
}

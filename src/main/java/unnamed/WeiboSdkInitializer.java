package unnamed;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

/** Registers the app with the Weibo SDK once; the share senders use the API it made. */
public class WeiboSdkInitializer {

    private static IWBAPI api;

    public static synchronized void install(Context context, AuthInfo authInfo) {
        if (api == null) {
            api = WBAPIFactory.createWBAPI(context.getApplicationContext());
            api.registerApp(context.getApplicationContext(), authInfo);
        }
    }

    static synchronized IWBAPI getApi(Context context) {
        if (api == null) {
            api = WBAPIFactory.createWBAPI(context.getApplicationContext());
        }
        return api;
    }
}

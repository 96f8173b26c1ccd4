/*
 * Starts a Weibo share by launching WeiboShareActivity with channel 4 and the ShareInfo as intent
 * extras. The listener waits in a static slot until the activity claims it through takeListener; a
 * newer share replaces it. The app id is only stored and returned here.
 */
package unnamed;

import com.vallenix.android.base.util.Share;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.callbackhost.WeiboShareActivity;

public class WeiboShareHelper {

    private static WeiboShareListener listener;

    private static String appId;

    public static void setAppId(String productionAppId) {
        WeiboShareHelper.appId = productionAppId;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * With consume true, the listener is handed out once and the slot is cleared; with false, it
     * stays in place.
     */
    public static WeiboShareListener takeListener(boolean consume) {
        WeiboShareListener h = WeiboShareHelper.listener;
        if (consume) {
            WeiboShareHelper.listener = null;
        }
        return h;
    }

    public static void shareToWeibo(Context context, ShareInfo info, WeiboShareListener listener) {
        WeiboShareHelper.listener = listener;
        Intent intent = new Intent(context, WeiboShareActivity.class);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start the share
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // share channel: Weibo
        intent.putExtra(Share.ShareChannel.class.getName(), 4);
        intent.putExtra(ShareInfo.class.getName(), info);
        context.startActivity(intent);
    }
}

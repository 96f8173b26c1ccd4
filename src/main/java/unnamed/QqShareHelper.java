/*
 * Starts QQ and QQ zone shares by launching TencentShareActivity with the channel number and the
 * ShareInfo as intent extras. The caller's listener waits in a static field until the activity
 * fetches it through takeListener. There is one slot, so a new share replaces any pending
 * listener. setAppId must run before isQqInstalled, which builds a Tencent instance from the
 * stored id.
 */
package unnamed;

import com.vallenix.android.base.util.Share;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.callbackhost.TencentShareActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QqShareHelper {

    /**
     * Both share methods use this single static slot, and nothing synchronizes access to it.
     */
    private static IUiListener listener;

    private static String appId;

    public static void setAppId(String productionAppId) {
        QqShareHelper.appId = productionAppId;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * With consume true, the listener is handed out once and the slot is cleared, so a second call
     * returns null. With false, the caller only peeks and the listener stays.
     */
    public static IUiListener takeListener(boolean consume) {
        IUiListener h = QqShareHelper.listener;
        if (consume) {
            QqShareHelper.listener = null;
        }
        return h;
    }

    public static void shareToQq(Context context, ShareInfo info, IUiListener listener) {
        // share channel: QQ
        startShareActivity(context, info, 2, listener);
    }

    public static void shareToQzone(Context context, ShareInfo info, IUiListener listener) {
        // share channel: QQ zone
        startShareActivity(context, info, 3, listener);
    }

    private static void startShareActivity(Context context, ShareInfo info, int shareType,
                                           IUiListener listener) {
        QqShareHelper.listener = listener;
        Intent intent = new Intent(context, TencentShareActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The extras are keyed by class names: Share.ShareChannel's name carries the channel
        // number (2 or 3), and ShareInfo's name carries the share content.
        intent.putExtra(Share.ShareChannel.class.getName(), shareType);
        intent.putExtra(ShareInfo.class.getName(), info);
        context.startActivity(intent);
    }

    public static boolean isQqInstalled(Context context) {
        // A null app id reaches Tencent.createInstance unchanged if setAppId was never called.
        Tencent tencent = Tencent.createInstance(getAppId(), context.getApplicationContext());
        return tencent.isQQInstalled(context);
    }
}

/*
 * Wraps the shared Weibo API from WeiboSdkInitializer for one activity: share sends a message, and
 * handleResultIntent, given the intent the share comes back with, turns the SDK's callback into a
 * WeiboShareListener call. Both fetch the API themselves when register has not been called yet.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.share.WbShareCallback;

/** Sends a message to Weibo from an activity and reads the result intent back. */
public class WeiboShareSender {

    private final Activity activity;
    private IWBAPI api;

    public WeiboShareSender(Activity activity) {
        this.activity = activity;
    }

    public void register() {
        api = WeiboSdkInitializer.getApi(activity);
    }

    public void share(WeiboMultiMessage message, boolean clientOnly) {
        if (api == null) {
            register();
        }
        api.shareMessage(activity, message, clientOnly);
    }

    public void handleResultIntent(Intent intent, final WeiboShareListener listener) {
        if (api == null) {
            register();
        }
        api.doResultIntent(intent, new WbShareCallback() {
            @Override
            public void onComplete() {
                listener.onShareSuccess();
            }

            @Override
            public void onError(UiError error) {
                // The UiError is dropped; the listener's defaults forward onShareFail to
                // onShareFailure when that is the one implemented.
                listener.onShareFail();
            }

            @Override
            public void onCancel() {
                listener.onShareCancel();
            }
        });
    }
}

/*
 * Receives Mi Push callbacks. A pass-through message with a title and description becomes a local
 * notification, unless it targets another course set or a LiveActivity is in front. Tapping that
 * notification, or one shown by the SDK, sends the message to HandleXiaomiMessageReceiver under
 * the click action and the "push.message" extra that receiver reads. A successful register command
 * hands the registration id to PushManager.
 */
package com.vallenix.android.uni.feature.xiaomiPush.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.activity.LiveActivity;
import com.vallenix.android.uni.R;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.CourseSetManager3;
import unnamed.LoginErrorHandler;
import unnamed.NotificationUtils;
import unnamed.PushManager;
import unnamed.StringUtils2;
import unnamed.UmengStatistics;

public class XiaomiMessageReceiver extends PushMessageReceiver {
    private static final String TAG = XiaomiMessageReceiver.class.getName();
    /**
     * Every notification is shown with this same id.
     */
    private static final int NOTIFICATION_ID = TAG.hashCode();
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_COURSE_SET = "courseSet";

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        // 友盟参数
        UmengStatistics.getInstance().onEvent(context, "fb_push_message_clicked");

        // The explicit intent targets the handler directly. Its action and extra key must match
        // what HandleXiaomiMessageReceiver.onReceive checks.
        Intent launcher = new Intent(context, HandleXiaomiMessageReceiver.class);
        launcher.setAction("com.xiaomi.action.click.push");
        launcher.putExtra("push.message", message);
        context.sendBroadcast(launcher);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Map<String, String> data = message.getExtra();
        // A message without both a title and a description is ignored and is not counted as
        // arrived.
        if (!hasDisplayContent(data)) return;

        // 友盟参数
        UmengStatistics.getInstance().onEvent(context, "fb_push_message_arrived");

        // courseSet为空的话表示通知消息所有人都应该收到
        if (!StringUtils2.isEmpty(data.get(KEY_COURSE_SET))
            && !CourseSetManager3.getInstance().getCurrentPrefix().equals(data.get(KEY_COURSE_SET))) {
            return;
        }

        FbActivity activity = LoginErrorHandler.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof LiveActivity) {
            // 防止小米推送打断直播间
            return;
        }

        String title = data.get(KEY_TITLE);
        String description = data.get(KEY_DESCRIPTION);

        Intent launcher = new Intent(context, HandleXiaomiMessageReceiver.class);
        launcher.setAction("com.xiaomi.action.click.push");
        launcher.putExtra("push.message", message);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for this component and
        // action and replaces its extras, so the notification carries the latest message.
        PendingIntent intent = PendingIntent.getBroadcast(
                context, 0,
                launcher, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationUtils.showNotification(context,
            NOTIFICATION_ID, intent,
            title, description,
            R.drawable.push_small_icon, R.drawable.push_large_icon);
    }

    private boolean hasDisplayContent(Map<String, String> data) {
        if (data == null || StringUtils2.isEmpty(data.get(KEY_TITLE))
            || StringUtils2.isEmpty(data.get(KEY_DESCRIPTION))) {
            return false;
        }

        return true;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        //获取regId的地方
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if ("register".equals(command)) {
            // Only a successful register (result code 0) with at least one argument counts. The
            // first argument is the registration id.
            if (message.getResultCode() == 0L && CollectionUtils.isNotEmpty(arguments)) {
                String regId = arguments.get(0);
                PushManager.getInstance().registerPush(regId);
            }
        }
    }
}

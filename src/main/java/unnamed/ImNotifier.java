/*
 * Posts a system notification for incoming chat messages. The single instance subscribes itself to
 * ImMessageDispatcher when it is built, and update passes each TIMMessage to showNotification.
 * showNotification runs a chain of early returns. It skips a process whose name contains
 * QALSERVICE, the app resumed on an IM screen, conversations other than group or one-to-one, own
 * messages, receive-without-notify, and custom messages. For groups it also skips messages unless
 * the per-group remind setting is on and the current user is mentioned. A message that passes
 * every check becomes a notification whose tap opens its chat.
 */
package unnamed;

import androidx.core.app.NotificationCompat;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.im.timchat.model.CustomData;
import com.vallenix.android.im.timchat.model.CustomMessage;
import com.vallenix.android.im.timchat.ui.ChatActivity;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * 通知服务，监听ImMessageDispatcher的消息，一旦有消息进来，发出一个通知
 */

@SuppressWarnings("deprecation")
public class ImNotifier implements Observer {
    private String channelId;
    /**
     * The id that cancelNotification cancels, also used as the request code of the notification's
     * PendingIntent.
     */
    private final int notificationId = 1;
    private static final String tag = "beu";
    private static ImNotifier instance = new ImNotifier();
    private static int counter;

    /**
     * Building the eager singleton subscribes it to the dispatcher, so notifications start only
     * once this class is loaded, for example through getInstance.
     */
    private ImNotifier() {
        ImMessageDispatcher.getInstance().addObserver(this);
        channelId = NotificationUtils.getDefaultChannelId(Utils.getApp());
    }

    // 下面是本类对象惟一的访问点
    public static ImNotifier getInstance() {
        return instance;
    }   

    static private NotificationCompat.Builder applyNotificationStyle(NotificationCompat.Builder builder) {
      builder.setSound(Uri.parse("android.resource://" + ImManager.getInstance().getContext().getPackageName() + "/" + AppRes.DrawableRes.dingdong))
        .setSmallIcon(AppRes.ImageRes.logo);
      return builder;
    }

    private void showNotification(TIMMessage msg) {
        // Finds this process's name by matching its pid in the running-process list, so a process
        // whose name contains QALSERVICE posts nothing.
        int pid = Process.myPid();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) ImManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }

        if (processName.contains("QALSERVICE")) {
            return;
        }

        // 得到当前 activity 信息
        FbActivity activity = AppRuntime.getInstance().getCurrentActivity();
        // Foreground means AppForegroundMonitor's flag, which lags a pause by 500 ms.
        // Notifications are suppressed only when the current activity's class is under
        // com.vallenix.android.im.
        boolean isCurrentActivityImChatActivity = activity != null && AppRuntime.getInstance().getCurrentActivity().getClass().getName().startsWith("com.vallenix.android.im");
        // msg null or 应用在前台 且 当前活动 activity 是 im 界面，不显示通知
        if (msg == null || (AppForegroundMonitor.getInstance().getResumed() && isCurrentActivityImChatActivity)
                // 只对群聊或单聊、不是自己发的、接收选项不是“接收但不提醒”且不是自定义类型的消息发通知
                || !(msg.getConversation().getType() == TIMConversationType.Group || msg.getConversation().getType() == TIMConversationType.C2C)
                || msg.isSelf() || msg.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify
                || MessageFactory.createMessage(msg) instanceof CustomMessage) {
            return;
        }

        // TIMConversationType.Group：设置为有人 @ 我才提醒，且有人提到我时才通知
        if (msg.getConversation().getType() == TIMConversationType.Group) {
            // The key joins the current user id and the group id, for example
            // isRemindImportantMsg_u1_g9. A missing key counts as false, so a group notifies only
            // after its setting was saved as true.
            boolean isRemindImportantMsg = ImManager.getInstance().getContext().getSharedPreferences("data", Context.MODE_PRIVATE)
                    .getBoolean("isRemindImportantMsg_" + CurrentUser.getInstance().getUserId() + "_" + msg.getConversation().getPeer(), false);
            if (!isRemindImportantMsg) {
                return;
            }
            // 自定义类型消息为有人 @群成员
            boolean calledMe = false;
            // Scans every element. A custom element's bytes are parsed leniently as JSON into
            // CustomData, and if its called member id equals the current user, calledMe is set.
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem.getType() == TIMElemType.Custom) {
                    TIMCustomElem customElem = (TIMCustomElem) elem;
                    CustomData customData = GsonHolder.getLenientGson().fromJson(
                            new String(customElem.getData()),
                            new TypeToken<CustomData>(){}.getType()
                    );
                    // 提到了我，赋值`calledMe`为 `true`
                    if (customData != null && customData.getCalledMember() != null && customData.getCalledMember().getId().equals(CurrentUser.getInstance().getUserId())) {
                        calledMe = true;
                    }
                }
            }
            if (!calledMe) {
                return;
            }
        }
        // A null chat item yields no notification. Otherwise its sender name becomes the title and
        // its summary the text.
        ChatMessageItem chatMessageItem = MessageFactory.createMessage(msg);
        if (chatMessageItem == null) {
            return;
        }
        final String title = chatMessageItem.getSenderName();
        final String content = chatMessageItem.getSummary();
        Log.d(tag, "recv msg " + content);
        // The tap opens the chat for this conversation's peer and type. With FLAG_UPDATE_CURRENT
        // and a fixed request code, a matching earlier pending intent is reused with this
        // message's extras.
        Intent intent = ChatActivity.createIntent(ImManager.getInstance().getContext(), msg.getConversation().getPeer(), msg.getConversation().getType());

        PendingIntent pendingIntent = PendingIntent.getActivity(
                ImManager.getInstance().getContext(),
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationUtils.notifyWithBuilder(Utils.getApp(), pendingIntent, channelId, 1, title, content, ImNotifier::applyNotificationStyle);
    }

    /* 取消通知 */
    public void cancelNotification() {
        // Cancels by the same fixed id, clearing the chat notification posted above.
        Application mContext = AppRuntime.getInstance().getApplication();
        Context app = ImManager.getInstance().getContext();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only TIMMessage payloads from the dispatcher are handled; null or other payloads fail
        // the instanceof test and are ignored.
        if (o instanceof ImMessageDispatcher) {
            if (arg instanceof TIMMessage) {
                TIMMessage msg = (TIMMessage) arg;
                if (msg != null) {
                    showNotification(msg);
                }
            }
        }
    }
}

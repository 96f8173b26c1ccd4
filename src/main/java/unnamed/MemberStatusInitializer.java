/*
 * Refreshes member state at startup and keeps it in step with account events sent through
 * LocalBroadcastManager. Login refreshes it and logout clears it. A sync request refreshes it and
 * then announces a member state change to local listeners.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * 会员状态的初始化
 */
public class MemberStatusInitializer {

    /**
     * Refreshes at once and then registers a receiver that is never unregistered. Each call adds
     * one more receiver.
     */
    public static void registerReceivers(Application app) {
        MemberManager.getInstance().refresh();
        IntentFilter filter = new IntentFilter("action.account.login");
        filter.addAction("user.logout");
        filter.addAction("sync.member.status");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                if (TextUtils.equals("action.account.login", intent.getAction())) {
                    MemberManager.getInstance().refresh();
                } else if (TextUtils.equals("user.logout", intent.getAction())) {
                    MemberManager.getInstance().clear();
                } else if (TextUtils.equals("sync.member.status", intent.getAction())) {
                    // The change broadcast is sent after the refresh whether or not it succeeded.
                    MemberManager.getInstance().refreshWithCallback(isSuccess -> broadcastMemberState(context, isSuccess));
                }
            }
        }, filter);
    }

    /**
     * The result is not put into the intent. The return value is whether any local receiver got
     * the broadcast.
     */
    private static Boolean broadcastMemberState(Context context, Boolean aBoolean) {
        Intent broadcastIntent = new Intent("broadcast.member.state.change");
        return LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }
}

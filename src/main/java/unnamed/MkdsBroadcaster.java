/*
 * Sends app-local broadcasts for jam submit, enroll and question-entry events, each an Intent with
 * its own action string and the jam id under "mkdsId". The LocalBroadcastManager is obtained from
 * the application, so callers need no Context, and receivers must register for these same action
 * strings.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;

/**
 * 模考相关的广播发送工具。
 */
public class MkdsBroadcaster {
    public static void broadcastSubmit(int mkdsId) {
        Intent intent = new Intent("mkds.action.submit");
        intent.putExtra("mkdsId", mkdsId);
        getBroadcastManager().sendBroadcast(intent);
    }

    public static void broadcastEnroll(int mkdsId) {
        Intent intent = new Intent("mkds.action.enroll");
        intent.putExtra("mkdsId", mkdsId);
        getBroadcastManager().sendBroadcast(intent);
    }

    public static void broadcastEnterQuestion(int mkdsId) {
        Intent intent = new Intent("mkds.question.enter");
        intent.putExtra("mkdsId", mkdsId);
        getBroadcastManager().sendBroadcast(intent);
    }

    private static LocalBroadcastManager getBroadcastManager() {
        return LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication());
    }

}

package unnamed;

import android.content.Context;

/**
 * App-side setup the IM module needs before login: the notification channel that message
 * notifications are posted on.
 */
public final class ImModuleSetup {
    private ImModuleSetup() {
    }

    public static void init(Context context) {
        NotificationUtils.getDefaultChannelId(context.getApplicationContext());
    }
}

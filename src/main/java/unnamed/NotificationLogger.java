/*
 * Logs analytics events about the notification screen. Counts come from the HomeActivity parent of
 * the given activity through its notification helper's LiveData; when the parent is not a
 * HomeActivity or no count has been posted, the count is null and every count-based event is
 * skipped. A tab click logs one event for its tab type, and type 2 adds another when IM
 * notifications are pending.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.notifications.data.NotificationCount;
import com.vallenix.truman.activity.HomeActivity;

public class NotificationLogger {

    public static void logNotificationTabClick(int type, Activity activity) {
        // Types other than 1, 2 and 3 log nothing.
        switch (type) {
            case 1: {
                EventLogger.logEventWithId(30020001);
            }
            break;

            case 2: {
                EventLogger.logEventWithId(30040100);
                NotificationCount notificationCount = getNotificationCount(activity);
                // The extra event needs a known count with at least one IM notification.
                if(notificationCount != null && notificationCount.getIMNotificationCount() > 0){
                    EventLogger.logEventWithId(30040118);
                }
            }
            break;

            case 3: {
                EventLogger.logEventWithId(30030001);
            }
            break;
        }
    }

    public static void logFollowNotification(Activity activity) {
        NotificationCount notificationCount = getNotificationCount(activity);
        // Logged only when a count is known and at least one follow notification is pending.
        if (notificationCount != null && notificationCount.getFollowCount() > 0) {
            Statistics2.logEventWithId(30040120);
        }
    }

    @Nullable
    private static NotificationCount getNotificationCount(Activity activity) {
        // Works only for an activity hosted inside a HomeActivity; a top-level activity has no
        // parent and gets null.
        if (!(activity.getParent() instanceof HomeActivity)) {
            return null;
        }
        LiveData<NotificationCount> countLiveData = ((HomeActivity) activity.getParent()).getNotificationHelper().getNotificationCount();
        NotificationCount notificationCount = null;
        if (countLiveData != null) {
            // getValue returns the last posted count without observing, which is null if nothing
            // was posted yet.
            notificationCount = countLiveData.getValue();
        }
        return notificationCount;
    }

    public static void logNotificationBadges(Activity activity) {
        NotificationCount notificationCount = getNotificationCount(activity);
        if (notificationCount == null) {
            return;
        }

        // Each badge is checked on its own, so one call can log both events.
        if (notificationCount.getFollowCount() > 0) {
            Statistics2.logEventWithId(30040119);
        }
        if (notificationCount.getIMNotificationCount() > 0) {
            Statistics2.logEventWithId(30040117);
        }
    }
}

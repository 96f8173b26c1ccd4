package unnamed;

import android.util.Log;

/**
 * Debug log taking its parts as an array: the first part is the tag, the rest are joined into the
 * message.
 */
public class DebugLog {

    public static void log(Object[] parts) {
        if (parts == null || parts.length == 0) {
            return;
        }
        String tag = String.valueOf(parts[0]);
        StringBuilder message = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            if (i > 1) {
                message.append(' ');
            }
            message.append(parts[i]);
        }
        Log.d(tag, message.toString());
    }
}

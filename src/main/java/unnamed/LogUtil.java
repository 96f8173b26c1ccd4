package unnamed;

import android.util.Log;

/**
 * Debug log of the live quiz.
 */
public class LogUtil {
    private static final String TAG = "LiveQuiz";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}

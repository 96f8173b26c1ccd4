/*
 * Sends analytics events through the statistics singleton, first turning varargs into the string
 * map that it accepts.
 */
package unnamed;

import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点统计助手
 */
public class EventLogger {
    public static void logEventWithId(long eventId, Object... attributes) {
        // The id is sent as its decimal string, so id 1001 becomes event "1001".
        logEvent(String.valueOf(eventId), attributes);
    }

    public static void logEvent(String eventName, Object... attributes) {
        //转换参数:基础打点统计只能支持<string, String>的参数
        if (attributes.length > 1) {
            Map<String, String> attribute = new HashMap<String, String>();
            for (int i = 0; i < attributes.length; i = i + 2) {
                if ((i + 1) < attributes.length) {
                    attribute.put(String.valueOf(attributes[i]), String.valueOf(attributes[i + 1]));
                } else {
                    // With an odd count, the pairs before the dangling key are kept and the key
                    // itself is dropped.
                    Log.e(EventLogger.class.getSimpleName(), "ERROR!! wrong arguments " + attributes.length);
                    break;
                }
            }
            UmengStatistics.getInstance().onEvent(Utils.getApp(), String.valueOf(eventName), (HashMap<String, String>) attribute);
        } else {
            UmengStatistics.getInstance().onEvent(Utils.getApp(), String.valueOf(eventName));
        }
    }
}

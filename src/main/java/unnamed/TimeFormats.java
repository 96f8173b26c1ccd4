/*
 * Formats timestamps and second counts as short Chinese date and duration text.
 */
package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormats extends TimeUtils {

    /**
     * 把时间戳转为yyyy.M.d格式
     */
    public static String formatDate(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d");
        return format.format(new Date(timestamp));
    }

    /**
     * 把总秒数转为X天X小时X分X秒格式
     */
    public static String formatDuration(int secondCount) {
        int seconds = secondCount % 60;
        int minutes = secondCount / 60;
        int minute = minutes % 60;
        int hours = minutes / 60;
        int hour = hours % 24;
        int day = hours / 24;
        String result = "";
        // Example: 90061 s gives 1 s, then 1501 min (1 min), then 25 h (1 h), then 1 day,
        // producing "1天1小时1分1秒". Once a larger unit appears, smaller zero units still print, e.g.
        // 86400 gives "1天0小时0分0秒".
        if (day > 0) result = String.format("%d天", day);
        if (hours > 0) result = String.format("%s%d小时", result, hour);
        if (minutes > 0) result = String.format("%s%d分", result, minute);
        if (secondCount > 0) result = String.format("%s%d秒", result, seconds);
        // Zero or negative input gives "0秒".
        if (secondCount <= 0 || TextUtils.isEmpty(result)) {
            return "0秒";
        }
        return result;
    }
}

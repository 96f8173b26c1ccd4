/*
 * Turns quest data into display text: open-time ranges with a relative day label, bonus amounts
 * with up to two decimals, and integer day codes split into dotted dates.
 */
package unnamed;

import com.vallenix.android.module.pk.quest.home.QuestState;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class QuestFormatter {

    /**
     * 开放时间的格式转换
     *
     * @param content    ：文字描述
     * @param openTimes  ：时间段的列表，默认只支持1天
     */
    public static CharSequence formatOpenTimes(String content, List<QuestState.OpenTime> openTimes) {
        // A null or empty list returns the content unchanged, as the builder. The day label comes
        // from the first range only. Each range then adds "HH:mm-HH:mm " and the trailing space is
        // trimmed, e.g. "开放" with two ranges today becomes "开放今天09:00-10:00 14:00-15:00".
        StringBuilder sb = new StringBuilder(content);
        if (CollectionUtils.isEmpty(openTimes)) {
            return sb;
        }
        sb.append(formatDayLabel(openTimes.get(0).getStartTime()));
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (QuestState.OpenTime openTime : openTimes) {
            sb.append(sdf.format(new Date(openTime.getStartTime())));
            sb.append("-");
            sb.append(sdf.format(new Date(openTime.getEndTime())));
            sb.append(" ");
        }
        return sb.toString().trim();
    }

    private static String formatDayLabel(long openTime) {
        // Boundaries count from local midnight today. Start times from midnight plus two days get
        // "后天", from plus one day "明天", later today "今天", within the previous day "昨天", and
        // anything older a month-and-day date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentDay = calendar.getTimeInMillis();
        if (openTime >= currentDay + TimeUnit.DAYS.toMillis(1) * 2) {
            return "后天";
        } else if (openTime >= currentDay + TimeUnit.DAYS.toMillis(1)) {
            return "明天";
        } else if (openTime > currentDay) {
            return "今天";
        } else if (openTime > currentDay - TimeUnit.DAYS.toMillis(1)) {
            return "昨天";
        } else {
            return new SimpleDateFormat("M月d日").format(new Date(openTime));
        }
    }

    public static CharSequence formatDecimal(float bonus) {
        // Shows at most two fraction digits and no trailing zeros, e.g. 3.0 gives "3" and 1.5
        // gives "1.5".
        return new DecimalFormat("#.##").format(bonus);
    }

    public static CharSequence formatDate(int day, CharSequence s) {
        // Splits the number into ten-thousands, hundreds and units with no zero padding, e.g.
        // 1020304 with "." gives "102.3.4".
        return new StringBuilder().append(day / 1_0000).append(s).append(day / 100 % 100).append(s).append(day % 100);
    }

}

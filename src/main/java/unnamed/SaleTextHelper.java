/*
 * Works out the buy button's state and a short sales-status text from capacity, counts and open
 * and close times in epoch millis. buildSaleText first maps its first argument and the times
 * through computeSaleState, then picks a branch that appends quota or buyer-count text. That text
 * is followed by either an opening-time hint from appendTimeInfo or an elapsed-time hint from
 * appendCountdownInfo, all collected in one SpanUtils builder.
 */
package unnamed;

import android.graphics.Color;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SaleTextHelper {

    public static void updateButtonState(int maxCapacity, int count, long openTime, long closeTime, TextView buyButton) {
        // Sold out takes priority over any time window; a maxCapacity of 0 or less skips the
        // capacity check.
        if (maxCapacity > 0 && count >= maxCapacity) {
            buyButton.setText("已售罄");
            buyButton.setEnabled(false);
        } else if (openTime > 0 && closeTime > 0) {
            if (System.currentTimeMillis() < openTime) {
                buyButton.setEnabled(false);
                buyButton.setText("即将开售");
            } else if (System.currentTimeMillis() > closeTime) {
                buyButton.setEnabled(false);
                buyButton.setText("已停售");
            } else {
                buyButton.setEnabled(true);
            }
        } else {
            buyButton.setEnabled(true);
        }
    }

    public static CharSequence buildSaleText(int maxCapacity, int boughtQuota, int subscribeCount, long openTime, long closeTime, long now, String unit) {
        SpanUtils spanUtils = new SpanUtils();

        // maxCapacity is the value passed as the state code.
        int state = computeSaleState(maxCapacity, openTime, closeTime, now);
        switch (state) {
            case 0:
                if (openTime < closeTime) {
                    if (boughtQuota > 0) {
                        // Remaining quota is floored at zero: quota 10 with 4 subscribed gives 6,
                        // with 12 subscribed gives 0.
                        spanUtils.append(String.format("限售%s人", boughtQuota < subscribeCount ? 0 : boughtQuota - subscribeCount));
                    }
                    spanUtils.append(unit);
                    appendTimeInfo(spanUtils, closeTime, openTime);
                } else {
                    if (boughtQuota > 0) {
                        int boughtLeft = boughtQuota - subscribeCount;
                        spanUtils.append(String.format("剩余%s席位", boughtLeft > 0 ? boughtLeft : 0));
                    } else {
                        spanUtils.append(String.format("%s人购买", subscribeCount));
                    }
                    // Reached when openTime is not before closeTime; the hint measures the time
                    // from openTime to now.
                    appendCountdownInfo(spanUtils, now, openTime, unit);
                }
                break;
            case 2:
                if (boughtQuota > 0) {
                    spanUtils.append(String.format("限售%s人", boughtQuota < subscribeCount ? 0 : boughtQuota - subscribeCount));
                }
                spanUtils.append(unit);
                appendTimeInfo(spanUtils, closeTime, openTime);
                break;
            // Covers -1 (not yet open) and any other code: only the buyer count is shown, and
            // nothing at all when it is zero.
            default:
                if (subscribeCount > 0) {
                    spanUtils.append(String.format("%s人购买", subscribeCount));
                }
                break;
        }
        return spanUtils.create();
    }

    private static void appendTimeInfo(SpanUtils spanUtils, long endTime, long openTime) {
        // Called with closeTime as endTime, so distance is the span from opening to closing; a
        // negative span appends nothing.
        long distance = endTime - openTime;
        if (distance >= 0) {
            long dayInMillis = TimeUnit.DAYS.toMillis(1);
            // Midnight at UTC+8 of openTime's date at UTC+8, whatever the device time zone: openTime
            // of 1 day + 3 h gives today = 16 h, and 1 day + 20 h gives 1 day + 16 h.
            long today = (openTime + TimeUnit.HOURS.toMillis(8)) / dayInMillis * dayInMillis - TimeUnit.HOURS.toMillis(8);
            if (distance < TimeUnit.MINUTES.toMillis(1)) {
                long diffInSecond = TimeUnit.MILLISECONDS.toSeconds(distance);

                spanUtils.append("距离开售")
                        .append(String.format(Locale.getDefault(), "%d秒", diffInSecond))
                        .setForegroundColor(Utils.getApp().getResources().getColor(O2oR.color.fb_black));
            } else if (distance < TimeUnit.HOURS.toMillis(1)) {
                // Whole minutes, truncated: a distance of 90 s shows 1 minute.
                long diffInMins = TimeUnit.MILLISECONDS.toMinutes(distance);

                spanUtils.append("距离开售")
                        .append(String.format(Locale.getDefault(), "%d分钟", diffInMins))
                        .setForegroundColor(Utils.getApp().getResources().getColor(O2oR.color.fb_black));
            } else if (endTime > today && endTime < today + dayInMillis) {
                // Hours counted from UTC+8 midnight: an endTime of 1 day + 6 h with today at 16 h
                // gives 14.
                long diffInHours = (endTime - today) / TimeUnit.HOURS.toMillis(1);

                spanUtils.append("开售时间")
                        .append(String.format(Locale.getDefault(), "今天%d点", diffInHours))
                        .setForegroundColor(Utils.getApp().getResources().getColor(O2oR.color.fb_black));
            } else if (endTime >= today + dayInMillis && endTime < today + 2 * dayInMillis) {
                // The same hour count against the next UTC+8 day: an endTime of 1 day + 20 h with
                // today at 16 h gives 4.
                long diffInHours = (endTime - today - dayInMillis) / TimeUnit.HOURS.toMillis(1);

                spanUtils.append("开售时间")
                        .append(String.format(Locale.getDefault(), "明天%d点", diffInHours))
                        .setForegroundColor(Utils.getApp().getResources().getColor(O2oR.color.fb_black));
            } else {
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTimeInMillis(endTime);

                // Beyond tomorrow, the date is formatted in the device's time zone rather than
                // UTC+8.
                spanUtils.append("开售时间")
                        .append(formatDate(endTime))
                        .setForegroundColor(Utils.getApp().getResources().getColor(O2oR.color.fb_black));
            }
        }
    }

    private static void appendCountdownInfo(SpanUtils spanUtils, long now, long openTime, String unit) {
        // Only an openTime within the last seven days (604800000 ms) and strictly before now gets
        // a hint.
        if (openTime >= now - 604800000L && openTime < now) {
            long oneDay = now - 86400000L;
            long oneHour = now - 3600000L;
            int orange = Color.parseColor("#FF6D25");

            spanUtils.append(unit).append("距离停售");
            if (openTime < oneDay) {
                // Rounds up: 30 h since openTime shows 2 days.
                spanUtils.append(String.format("%s天", (int) Math.ceil((now - openTime) / 8.64E07)))
                        .setForegroundColor(orange);
            } else if (openTime < oneHour) {
                // Rounds up: 90 min since openTime shows 2 hours.
                spanUtils.append(String.format("%s小时", (int) Math.ceil((now - openTime) / 3600000.0)))
                        .setForegroundColor(orange);
            } else {
                // The division on longs truncates before rounding, so 150 s gives 2; anything
                // under a minute is raised to 1.
                int inMin = (int) Math.ceil((now - openTime) / 60000L);
                if (inMin <= 0) {
                    inMin = 1;
                }
                spanUtils.append(String.format("%s分钟", inMin))
                        .setForegroundColor(orange);
            }
        }
    }

    public static String formatDate(long millis) {
        // A new formatter per call, using the default locale and time zone; month and day are not
        // zero-padded.
        return new SimpleDateFormat("M月d日").format(new Date(millis));
    }

    /**
     * 计算销售状态
     */
    public static int computeSaleState(int normalSubscribeState, long openTime, long closeTime, long now) {
        // 0 becomes -1 while openTime is in the future and 0 otherwise; 2 becomes 0 when openTime
        // is not before closeTime; any other code is returned unchanged.
        switch (normalSubscribeState) {
            case 0:
                if (openTime > now) {
                    return -1;
                } else {
                    return 0;
                }
            case 2:
                if (openTime >= closeTime) {
                    return 0;
                } else {
                    return 2;
                }
        }
        return normalSubscribeState;
    }
}

/*
 * Checks how QuestFormatter writes quest bonuses, compact dates and lists of opening-hour ranges.
 * Each OpenTime comes from openTime, which starts from the current clock, shifts it by whole days
 * and parses it through Gson, so its startTime and endTime hold epoch milliseconds.
 */
package com.vallenix.android.module.pk;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.vallenix.android.module.pk.quest.home.QuestState;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import unnamed.QuestFormatter;

/** interview-pk: how the quest home writes bonuses, dates and opening hours. */
public class QuestRulesTest {

    /**
     * Only the hour and minute are set, so seconds and milliseconds keep the clock's values. The
     * end falls on the same day as the start: openTime(1, 9, 10) spans tomorrow 09:00 to 10:00.
     */
    private static QuestState.OpenTime openTime(int daysAhead, int fromHour, int toHour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, fromHour);
        c.set(Calendar.MINUTE, 0);
        long start = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, toHour);
        return new Gson().fromJson(String.format("{\"startTime\":%d,\"endTime\":%d}", start, c.getTimeInMillis()),
                QuestState.OpenTime.class);
    }

    @Test
    public void bonusesKeepAtMostTwoDecimals() {
        assertEquals("3", QuestFormatter.formatDecimal(3.0f).toString());
        // 2.456 rounds to 2.46, while 3.0 loses its zeros and shows as "3".
        assertEquals("2.46", QuestFormatter.formatDecimal(2.456f).toString());
        assertEquals("2024.5.6", QuestFormatter.formatDate(20240506, ".").toString());
    }

    @Test
    public void openingHoursAreLabelledByTheFirstRangesDay() {
        List<QuestState.OpenTime> tomorrow = Arrays.asList(openTime(1, 9, 10), openTime(1, 14, 15));
        assertEquals("开放时间: 明天09:00-10:00 14:00-15:00",
                QuestFormatter.formatOpenTimes("开放时间: ", tomorrow).toString());
        assertEquals("后天20:00-21:00",
                QuestFormatter.formatOpenTimes("", Collections.singletonList(openTime(5, 20, 21))).toString());
        // With no ranges the result is the prefix alone.
        assertEquals("开放时间: ", QuestFormatter.formatOpenTimes("开放时间: ", new ArrayList<>()).toString());
    }
}

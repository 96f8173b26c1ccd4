/*
 * Row holder for the weekly report list showing the item's score as a whole number and, as MM.dd -
 * MM.dd, the Monday-to-Sunday week before the item's date.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class WeeklyReportViewHolder extends RecyclerView.ViewHolder {

    @BindView
    TextView score;

    @BindView
    TextView time;

    public WeeklyReportViewHolder(final View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(WeeklyReportItem item) {
        // %.0f drops the decimals with rounding, so 87.6 shows as 88.
        score.setText(String.format(Locale.CHINA, "%.0f", item.getScore()));
        time.setText(formatWeekRange(item.getWeek()));
    }

    private static String formatWeekRange(int week) {
        Calendar calendar = Calendar.getInstance();
        // week packs a yyyyMMdd date: the year, then two month digits, then two day digits;
        // Calendar months start at 0, hence month - 1.
        int year = week / 10000;
        int month = (week - year * 10000) / 100;
        int day = week % 100;
        calendar.set(year, month - 1, day);

        // 回退一周，并定位到该周的周一
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is 1 for Sunday, so Sunday steps back 6 days to Monday and other days step
        // back dow - 2, e.g. Wednesday (4) moves back 2.
        if (dow == 1) {
            calendar.add(Calendar.DAY_OF_YEAR, -6);
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, 2 - dow);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd", Locale.CHINA);
        String startWeekDate = sdf.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 6);
        return String.format("%s - %s", startWeekDate, sdf.format(calendar.getTime()));
    }
}

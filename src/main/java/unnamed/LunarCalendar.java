package unnamed;

import android.icu.util.ChineseCalendar;

/**
 * The Chinese lunar year of a moment: its sexagenary (ganzhi) name, its zodiac animal and its
 * number written in Chinese digits. Call setTime first.
 */
public class LunarCalendar {

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ZODIAC = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String DIGITS = "〇一二三四五六七八九";

    /** 1 to 60 within the sexagenary cycle; 1 is 甲子. */
    private int cycleYear = 1;
    /** The Gregorian year in which the lunar year began. */
    private int year;

    /** Sets the moment, in epoch milliseconds. */
    public void setTime(long timeMillis) {
        ChineseCalendar calendar = new ChineseCalendar();
        calendar.setTimeInMillis(timeMillis);
        cycleYear = calendar.get(ChineseCalendar.YEAR);
        // The extended year counts from 2637 BC, so 4657 is the year that began in 2020.
        year = calendar.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
    }

    /** For example "庚子". */
    public String getGanzhiYear() {
        return STEMS[(cycleYear - 1) % 10] + BRANCHES[(cycleYear - 1) % 12];
    }

    /** For example "鼠". */
    public String getZodiac() {
        return ZODIAC[(cycleYear - 1) % 12];
    }

    /** For example "二〇二〇". */
    public String getYearLabel() {
        StringBuilder label = new StringBuilder();
        for (char c : String.valueOf(year).toCharArray()) {
            label.append(DIGITS.charAt(c - '0'));
        }
        return label.toString();
    }
}

/*
 * Describes one day of a lesson timetable: the price and pay price, a note, a sales count, the
 * lesson date time, the lesson durations and the day split into half-day tables, each holding
 * lesson sets. It has getters only and no setters.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class O2OTimeTable extends BaseData {

    private float price;

    private float payPrice;

    private String note;

    private int sales;

    private long lessonDateTime;

    private List<O2OLessonDuration> lessonDurations;

    private List<O2OHalfDayTimeTable> halfDayTimeTables;

    private String promotionSlogan;

    public float getPrice() {
        return price;
    }

    public float getPayPrice() {
        return payPrice;
    }

    public int getSales() {
        return sales;
    }

    public long getLessonDateTime() {
        return lessonDateTime;
    }

    public List<O2OLessonDuration> getLessonDurations() {
        return lessonDurations;
    }

    public String getNote() {
        return note;
    }

    public List<O2OHalfDayTimeTable> getHalfDayTimeTables() {
        return halfDayTimeTables;
    }

    public String getPromotionSlogan() {
        return promotionSlogan;
    }
}

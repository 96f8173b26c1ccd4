/*
 * Holds one half of a day in a timetable, a title and the lesson sets in it, readable only through
 * getters.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class O2OHalfDayTimeTable extends BaseData {

    private String halfDayTitle;

    private List<O2OLessonSet> lessonSets;

    public String getHalfDayTitle() {
        return halfDayTitle;
    }

    public List<O2OLessonSet> getLessonSets() {
        return lessonSets;
    }
}

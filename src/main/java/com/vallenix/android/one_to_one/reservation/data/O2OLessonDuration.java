/*
 * One selectable lesson length. Its duration value identifies it and is sent back in the time
 * table request. It is always enabled unless deserialized data sets enable otherwise.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.Selectable;

/** A lesson length offered in a time table; duration is what the time table request sends back. */
public class O2OLessonDuration extends BaseData implements Selectable {

    private long duration;

    private String title;

    /**
     * Starts true, and nothing in this class changes it.
     */
    private boolean enable = true;

    private boolean selected;

    public long getDuration() {
        return duration;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Selectable other) {
        // Overloads equals for Selectable rather than overriding Object.equals. Two lengths match
        // when their durations are equal, whatever their title or selection.
        return other instanceof O2OLessonDuration && ((O2OLessonDuration) other).duration == duration;
    }
}

package com.vallenix.android.one_to_one.reservation.date;

/** One day of the date strip: its time in milliseconds and whether it is the chosen day. */
public class Date {

    private long time;

    private boolean selected;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

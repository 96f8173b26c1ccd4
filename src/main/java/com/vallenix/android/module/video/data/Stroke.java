/*
 * Carries one stroke's page index, color, width and points. The points array can be replaced
 * through setPoints, and getPoints returns that same array reference, not a copy.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/** A pen stroke on one keynote page: color, width and points. */
public class Stroke extends BaseData {

    private int pageIndex;
    private int color;
    private int width;
    private Point[] points;

    public int getPageIndex() {
        return pageIndex;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public Point[] getPoints() {
        return points;
    }

    public void setPoints(Point[] points) {
        this.points = points;
    }
}

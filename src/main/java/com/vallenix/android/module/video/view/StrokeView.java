/*
 * Draws a list of freehand strokes, each a series of points scaled to the canvas size, with its
 * color and width taken from the stroke. onDraw rebuilds one shared Path for each stroke, joining
 * points with quadratic curves and finishing with straight lines. It then sets the shared Paint
 * for that stroke before drawing it.
 */
package com.vallenix.android.module.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.module.video.data.Point;
import com.vallenix.android.module.video.data.Stroke;

import java.util.List;

import unnamed.R;

public class StrokeView extends View {

    private Path path;

    private List<Stroke> strokes;

    /**
     * Pixel size of one width step, read from a dimension resource; applyStrokeStyle multiplies
     * the stroke's width by it.
     */
    private int strokeUnit;

    Paint paint = new Paint() {
        {
            setStyle(Style.STROKE);
            setColor(Color.RED);
            setStrokeCap(Cap.ROUND);
            setStrokeWidth(3);
            setAntiAlias(true);
        }
    };

    public StrokeView(Context context) {
        super(context);
        initState();
    }

    public StrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public StrokeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initState();
    }

    private void initState(){
        strokeUnit = getResources().getDimensionPixelSize(R.dimen.stroke_width_unit);
        path = new Path();
    }

    public void setStrokes(List<Stroke> strokes) {
        // Does not request a redraw; the new list is drawn on the next onDraw.
        this.strokes = strokes;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (strokes == null || strokes.isEmpty()) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }

        for (Stroke curStroke : strokes) {
            int i;
            Point lastPoint;
            Point[] points = curStroke.getPoints();
            if (points == null) {
                continue;
            }
            int len = points.length;
            // A stroke with fewer than two points draws nothing.
            if (len < 2) {
                continue;
            }
            Point p1 = points[0];
            Point p2 = points[1];
            lastPoint = p2;

            path.reset();
            moveTo(canvas, path, p1);
            // Each step curves to points[i], using the point before it as the control, and then
            // advances two points. For 4 points the path moves to p0, curves to p1 with control
            // p0, then draws lines to p2 and p3. For 3 points it moves to p0, curves to p1 and
            // draws a line to p2.
            for (i = 1; i < len - 1; i += 2) {
                p2 = points[i];
                quadTo(canvas, path, p1, p2);
                p1 = points[i + 1];
                lastPoint = p1;
            }

            // i ends odd; if it equals len - 1, one point is still left after lastPoint.
            if (i == len -1) {
                lineTo(canvas, path, lastPoint);
                lineTo(canvas, path, points[i]);
            } else if (i == len) {
                lineTo(canvas, path, lastPoint);
            }

            applyStrokeStyle(curStroke);
            canvas.drawPath(path, paint);
        }
    }

    private void applyStrokeStyle(Stroke stroke) {
        // Zero means red. A value from 1 to 0xFFFFFF, minus 0x1000000, wraps to 0xFF000000 plus
        // the value, an opaque color; e.g. 0x00FF00 becomes 0xFF00FF00.
        if (stroke.getColor() == 0) {
            paint.setColor(Color.RED);
        } else if (stroke.getColor() >= 0x1000000) {
            paint.setColor(stroke.getColor());
        } else {
            paint.setColor(stroke.getColor() - 0x1000000);
        }
        int width = stroke.getWidth();
        // Width 0 becomes 2, and other widths are halved and rounded up, so 5 becomes 3; the
        // result is then multiplied by strokeUnit.
        if (width == 0) {
            width = 2;
        } else {
            width = (int) Math.ceil(width / 2.0);
        }
        paint.setStrokeWidth(width * strokeUnit);
    }

    private void lineTo(Canvas canvas, Path path, Point p1) {
        path.lineTo(toViewX(canvas, p1), toViewY(canvas, p1));
    }

    private void quadTo(Canvas canvas, Path path, Point p1, Point p2) {
        path.quadTo(toViewX(canvas, p1), toViewY(canvas, p1),
                toViewX(canvas, p2), toViewY(canvas, p2));
    }

    private void moveTo(Canvas canvas, Path path, Point p1) {
        path.moveTo(toViewX(canvas, p1), toViewY(canvas, p1));
    }

    /**
     * Coordinates are multiplied by the canvas size, so a stroke keeps its relative position
     * whatever size the view has.
     */
    private float toViewX(Canvas canvas, Point point) {
        int viewWidth = canvas.getWidth();
        return point.getX() * viewWidth;
    }

    private float toViewY(Canvas canvas, Point point) {
        int viewHeight = canvas.getHeight();
        return point.getY() * viewHeight;
    }

}

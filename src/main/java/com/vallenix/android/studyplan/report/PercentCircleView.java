/*
 * Draws a ring split into colored arcs, one per input value, each sized by its share of the total.
 * setData turns the raw values into sweep angles through computeAngles, stores them and asks for a
 * redraw. onDraw then walks the stored angles clockwise with a stroked, round-capped paint. Slices
 * too small to see are raised to a minimum angle, and the rest are shrunk so the sum stays at 360.
 * getColor is static so list rows elsewhere can pick the same palette color by index.
 */
package com.vallenix.android.studyplan.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.R;

/**
 * 圆环占比view
 */
public class PercentCircleView extends View{

    /**
     * Plain RGB values with no alpha byte; getColor adds full opacity before they are used.
     */
    public static final int[] colors = {0x3c7cfc, 0x2aacff, 0x27cef4, 0x30e6ca, 0x66e952, 0xbdf121,
        0xfcdb39, 0xfcbe3b, 0xfc913b,
        0xfd6968,
        0xf062da, 0xa85fff};

    /**
     * Minimum sweep in degrees for any slice. It is read only when setData runs, so changing it
     * affects only the next setData call.
     */
    private float minAngle = 8;

    private Paint paint;
    private float[] angles;
    private float circleWidth;

    public PercentCircleView(Context context) {
        this(context, null);
    }

    public PercentCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public PercentCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Reads the ring thickness from the circle_width attribute, defaulting to 5 passed through
     * DensityUtils.dpToPx; the TypedArray is recycled right after the read.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PercentCircleView, defStyleAttr, defStyleAttr);
        circleWidth = typedArray.getDimension(R.styleable.PercentCircleView_circle_width, DensityUtils.dpToPx(5.0F));
        typedArray.recycle();

        paint = new Paint();
    }

    public void setData(float[] role){
        angles = computeAngles(role, minAngle);
        invalidate();
    }

    void setMinAngle(float mA){
        minAngle = mA;
    }

    /**
     * Example with role {1, 1, 98} and minAngle 8: the raw angles are 3.6, 3.6 and 352.8. The two
     * small ones become 8 each, a minor sum of 16. The large one is rescaled to 352.8 / 352.8 *
     * (360 - 16) = 344, and the result sorted largest first is {344, 8, 8}.
     */
    static float[] computeAngles(float[] role, float minAngle){
        float totalValue = 0;
        for (int i = 0; i < role.length; ++i){
            totalValue += role[i];
        }

        List<Float> angleList = new ArrayList<>();
        float majorAngleSum = 0, minorAngleSum = 0;
        // 小于最小角度的，设为最小角度
        for (int i = 0; i < role.length; ++i){
            float temp = role[i] / totalValue * 360;
            if (temp > minAngle){
                angleList.add(temp);
                majorAngleSum += temp;
            } else {
                angleList.add(minAngle);
                minorAngleSum += minAngle;
            }
        }

        // Major entries are stored strictly above minAngle and minor ones exactly at it, so this
        // check picks out the major ones. Scaling them to share 360 minus the reserved minor sum
        // keeps the total at 360.
        for (int i = 0; i < angleList.size(); ++i){
            if (angleList.get(i) > minAngle){
                angleList.set(i, angleList.get(i) / majorAngleSum * (360 - minorAngleSum));
            }
        }

        // 大小顺序修正，小顺序被大顺序影响
        Collections.sort(angleList, Collections.reverseOrder());
        // Because of the sort, positions follow slice size, not the order of the input values.
        float[] angles = new float[angleList.size()];
        for (int i = 0; i < angleList.size(); ++i){
            angles[i] = angleList.get(i);
        }
        return angles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStrokeWidth(circleWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // Insetting by the full stroke width keeps the stroke, which is centered on the oval's
        // edge, inside the view bounds.
        RectF rectF = new RectF(circleWidth, circleWidth, getWidth() - circleWidth, getHeight() - circleWidth);

        float drew = 270; // 从12点方向开始画
        for (int i = 0; i < angles.length; ++i){
            paint.setColor(getColor(i));
            canvas.drawArc(rectF, drew, angles[i] - 6, false, paint); // 留出圆之间间隙
            // Advancing by the full angle rather than the shortened sweep keeps each arc starting
            // where its slice begins.
            drew += angles[i];
        }
    }

    /**
     * The index wraps around the palette, so with 12 colors index 13 gets colors[1]; OR-ing in
     * 0xFF000000 makes the color fully opaque.
     */
    public static int getColor(int index){
        if (index >= colors.length){
            index %= colors.length;
        }
        return colors[index] | 0xFF000000;
    }
}

/*
 * Draws a moving sine-wave line whose height follows a level set with setAmplitudeLevel. Each
 * onDraw moves the phase forward and refreshes one sample per pixel of screen width. The samples
 * are drawn as quadratic curves around the view's vertical center, and invalidate then asks for
 * the next frame.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import unnamed.DimenUtils;

public class SoundWave extends View {

    private int amplitudeLevel = 0;

    /**
     * Field initializers run after the superclass constructor, so getResources is available to
     * dpToPx here.
     */
    final float minAmplitude = dpToPx(5);
    final float maxAmplitude = dpToPx(35);

    /**
     * Divisor and cap for levels: 0–30 map linearly onto 0–maxAmplitude.
     */
    final int sampleCount = 30;
    private int waveColor = Color.parseColor("#3C7CFC");    // 波形线的颜色
    private int waveStrokeWidth = DimenUtils.dpToPx(0.5f);      // 波形线宽度

    DisplayMetrics metrics;

    Context context;
    float wavelength;   //波的长度
    float phase;    // 相位
    float phaseStep;    // 相位步长
    float[] points;
    float amplitude;    // 振幅
    float xScale; // 横向采样步长
    private float screenHeight;
    private float screenWidth;

    private Paint paint;
    private boolean clampToMinimum;
    private Path path;

    public SoundWave(Context context, AttributeSet attrs) {
        super(context, attrs);

        metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        xScale = 1;
        phase = 0;
        clampToMinimum = true;
        amplitude = minAmplitude;
        // Each wavelength is two thirds of the screen width, so 1.5 cycles span the screen.
        // phaseStep is the angle advanced per sample.
        wavelength = screenWidth / 1.5f;
        phaseStep = ((float) Math.PI * 2) / wavelength * xScale;
        // One sample per pixel of screen width (xScale 1), no matter how wide the view is.
        points = new float[(int) (screenWidth / xScale)];

        this.context = context;

        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(waveColor);  // 波形线颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(waveStrokeWidth); // 波形线宽度
    }

    public void setSoundWaveColor(int color) {
        waveColor = color;
        paint.setColor(color);
    }

    public void setSoundWaveStrokeWidth(int width) {
        waveStrokeWidth = width;
        paint.setStrokeWidth(width);
    }

    /**
     * Levels above 30 are capped on the next frame, and any level giving less than minAmplitude is
     * raised to it.
     */
    public void setAmplitudeLevel(int level) {
        amplitudeLevel = level;
    }

    void updateWave() {
        // Moving 0.2 radians per frame makes the wave appear to travel.
        phase += 0.2;
        float localPhase = phase;
        getAmplitudeValue();

        // 计算正弦波的点
        for (int i = 0; i < points.length; i++) {
            float y = (float) Math.sin(localPhase) * amplitude;
            points[i] = y;
            localPhase += phaseStep;
        }
    }

    // 根据音量等级计算振幅
    void getAmplitudeValue() {
        // At density 3, maxAmplitude is 105 px, so unit is 3.5. Level 10 gives 35 px, while level
        // 1 gives 3.5, which is raised to the 15 px minimum.
        float unit = maxAmplitude / sampleCount;
        if (amplitudeLevel > sampleCount) amplitudeLevel = sampleCount;
        amplitude = unit * amplitudeLevel;
        if (amplitude < minAmplitude && clampToMinimum)
            amplitude = minAmplitude;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateWave();
        drawWave(canvas);
        // Asking for a redraw from inside onDraw schedules the next frame right away, so the wave
        // keeps animating while it is shown.
        invalidate();
    }

    void drawWave(Canvas canvas) {
        int viewHeight = getHeight();
        int centerY = viewHeight / 2;

        // Samples are used in pairs as control point and end point for quadTo, which is why the
        // loop steps by two. The path is reset after drawing so each frame starts empty.
        path.moveTo(0, centerY + points[0]);
        for (int i = 1; i < points.length - 1; i += 2) {
            path.quadTo(i * xScale, centerY + points[i], (i + 1) * xScale, centerY + points[i + 1]);
        }

        canvas.drawPath(path, paint);
        path.reset();
    }

    // "dip" = Device Independent Pixel;按照dpi计算尺寸
    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }
}

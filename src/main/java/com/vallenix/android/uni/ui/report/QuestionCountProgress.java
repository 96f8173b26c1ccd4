/*
 * Custom view that draws a horizontal progress bar over a gray background. The stored reports are
 * set through setReports or setReport together with a total size. Each report is drawn as a filled
 * rectangle from the left padding edge, with a width proportional to its answered count over that
 * total. The rectangle's colour is picked from seven preloaded colours by the report's count.
 * Setting data triggers invalidate(), and onDraw does the drawing.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.uni.data.sikao.ProgressReport;
import com.star.masklibrary.R;

import unnamed.CollectionUtils2;

public class QuestionCountProgress extends View {
    /**
     * Reports to draw, in order. When there are several, each bar starts at the same left edge, so
     * later bars are painted over earlier ones.
     */
    private ProgressReport[] reports;
    /**
     * Holds the total size passed to setReports and serves as the denominator of each bar's
     * fraction. Zero or a negative value makes onDraw draw nothing.
     */
    private int selectedIndex;

    private int[] colors;
    /**
     * One anti-aliased paint is reused for every rectangle, and only its colour is changed per
     * report.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuestionCountProgress(Context context) {
        super(context);
        initView();
    }

    public QuestionCountProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QuestionCountProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The gray background stays visible wherever no bar covers it, so it shows the unanswered
        // part of the total.
        setBackgroundResource(R.color.divider_gray);
        // Seven colours, indexed by count minus 1; counts above 7 take the seventh.
        colors = new int[7];
        initColors();
    }

    private void initColors() {
        colors[0] = getResources().getColor(2131100322);
        colors[1] = getResources().getColor(2131100323);
        colors[2] = getResources().getColor(2131100324);
        colors[3] = getResources().getColor(2131100325);
        colors[4] = getResources().getColor(2131100326);
        colors[5] = getResources().getColor(2131100327);
        colors[6] = getResources().getColor(2131100328);
    }

    public void setReports(int totalSize, ProgressReport[] reports) {
        // The total size is stored and invalidate() schedules a redraw. The reports are used as
        // they are, with no copy made.
        this.selectedIndex = totalSize;
        this.reports = reports;

        invalidate();
    }

    public void setReport(int totalSize, ProgressReport report) {
        // A single report is wrapped in a one-element array so both entry points share the same
        // drawing path.
        ProgressReport[] reports = new ProgressReport[1];
        reports[0] = report;
        setReports(totalSize, reports);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without reports or with a total of zero or less, which also keeps the
        // division below from using a zero denominator.
        if (CollectionUtils2.isEmpty(reports) || selectedIndex <= 0) {
            return;
        }

        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        // The bar's top is startY, and its bottom is the height minus the top and bottom padding.
        int endY = getHeight() - startY - getPaddingBottom();
        int width = getWidth() - startX - getPaddingRight();

        for (ProgressReport report : reports) {
            int currentIndex = report.getAnswerCount();
            // The bar covers answered over total of the usable width. For example, 30 answered of
            // 120 with a width of 400 gives 0.25, so the bar ends 100 pixels after startX.
            double percent = ((double) currentIndex) / selectedIndex;
            int endX = startX + (int) (width * percent);

            // For example, a count of 3 picks colors[2], and a count of 10 is capped to 7 and
            // picks colors[6].
            int colorIndex = Math.min(report.getCount(), colors.length) - 1;   // report count begins with 1
            paint.setColor(colors[colorIndex]);
            canvas.drawRect(startX, startY, endX, endY, paint);
        }
    }
}

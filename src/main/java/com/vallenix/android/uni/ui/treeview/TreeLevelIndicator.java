package com.vallenix.android.uni.ui.treeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.UiHelper;

/**
 * The connector lines and node dot drawn at the left of a tree row. Each level takes one column;
 * the row's dot sits in the column of its level, with a line up to its parent and a line down
 * when more rows of the same branch follow.
 */
public class TreeLevelIndicator extends View {

    private static final int COLOR_LINE = 0xFFD8D8D8;
    private static final int COLOR_DOT = 0xFF3C7CFC;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int columnWidth = UiHelper.dpToPx(16);
    private final int dotRadius = UiHelper.dpToPx(4);

    private int level;
    private boolean lineUp;
    private boolean lineDown;
    private boolean parentLine;
    private boolean hollowDot;

    public TreeLevelIndicator(Context context) {
        this(context, null);
    }

    public TreeLevelIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(COLOR_LINE);
        linePaint.setStrokeWidth(UiHelper.dpToPx(1));
        dotPaint.setColor(COLOR_DOT);
        dotPaint.setStrokeWidth(UiHelper.dpToPx(1));
    }

    /**
     * A keypoint row: a line up when it has a parent, a line down unless it is the last child
     * (or when the line is lengthened into the next row), and the parent's column continued
     * unless the parent is the last of its siblings.
     */
    public void render(int level, boolean isLastChild, boolean isLastParent, boolean hasParent,
                       boolean lineIsLengthened) {
        this.level = Math.max(0, level);
        this.lineUp = hasParent;
        this.lineDown = hasParent && (!isLastChild || lineIsLengthened);
        this.parentLine = hasParent && this.level > 1 && !isLastParent;
        this.hollowDot = false;
        requestLayout();
        invalidate();
    }

    /**
     * A report row: leaves get a filled dot and nodes with children a hollow one; an expanded
     * node continues its line down to its children. Top rows (hasLevel false) draw no lines up.
     */
    public void bindLevel(int level, boolean leaf, boolean expanded, boolean hasLevel, boolean lastChild) {
        this.level = Math.max(0, level);
        this.lineUp = hasLevel;
        this.lineDown = (hasLevel && !lastChild) || (!leaf && expanded);
        this.parentLine = false;
        this.hollowDot = !leaf;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (level + 1) * columnWidth + getPaddingLeft() + getPaddingRight();
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float centerY = height / 2f;
        float x = getPaddingLeft() + level * columnWidth + columnWidth / 2f;
        if (parentLine) {
            float parentX = x - columnWidth;
            canvas.drawLine(parentX, 0, parentX, height, linePaint);
        }
        if (lineUp) {
            canvas.drawLine(x, 0, x, centerY - dotRadius, linePaint);
        }
        if (lineDown) {
            canvas.drawLine(x, centerY + dotRadius, x, height, linePaint);
        }
        dotPaint.setStyle(hollowDot ? Paint.Style.STROKE : Paint.Style.FILL);
        canvas.drawCircle(x, centerY, dotRadius, dotPaint);
    }
}

package com.vallenix.android.ui.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the whole screen and leaves the current guide path clear, so the highlighted area shows through.
 */
public class GuideMaskView extends View {
    private static final int MASK_COLOR = 0xB3000000;

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path maskPath;

    public GuideMaskView(Context context) {
        this(context, null);
    }

    public GuideMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A software layer is needed for CLEAR to punch through the dimmed background.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setMaskPath(Path path) {
        maskPath = path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(MASK_COLOR);
        if (maskPath != null) {
            canvas.drawPath(maskPath, clearPaint);
        }
    }
}

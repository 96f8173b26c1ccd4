/*
 * Draws the scratch strokes supplied by a ScratchView.Provider, which must be attached before the
 * first onDraw. Drawing starts after the most recent clear-screen mark below the applied count and
 * skips entries flagged as off-screen. The stroke still being drawn is painted last, on top.
 */
package com.vallenix.android.business.question.scratch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class ScratchView extends View {
    private ScratchView.Provider provider;

    public ScratchView(Context context) {
        super(context);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Path> paths = provider.getPaths();
        List<Boolean> visibilityFlags = provider.getVisibilityFlags();
        if (paths.size() != 0) {
            // 只绘制最近一次清屏之后的笔画
            int startIndex = provider.getPathCount();
            while (startIndex > 0 && paths.get(startIndex - 1) != ScratchFragment.ERASE_PATH) {
                startIndex--;
            }
            for (int i = startIndex; i < Math.min(provider.getPathCount(), paths.size()); i++) {
                // A missing flag counts as visible, so a flags list shorter than paths never hides
                // a stroke.
                if (i >= visibilityFlags.size() || visibilityFlags.get(i)) {
                    canvas.drawPath(paths.get(i), provider.getPaint());
                }
            }
        }
        if (provider.getCurrentPath() != null) {
            canvas.drawPath(provider.getCurrentPath(), provider.getPaint());
        }
    }

    /**
     * Implementations expose live state; getPathCount is the applied count, which can be lower
     * than getPaths().size().
     */
    public abstract static class Provider {
        public void attach(ScratchView scratchView) {
            scratchView.provider = this;
        }
        public abstract List<Boolean> getVisibilityFlags();
        public abstract int getPathCount();
        public abstract List<Path> getPaths();
        public abstract Path getCurrentPath();
        public abstract Paint getPaint();
    }
}

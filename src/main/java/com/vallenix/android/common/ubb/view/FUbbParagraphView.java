/*
 * Renders one parsed paragraph inside its FUbbView host and turns taps on its clickable spans into
 * host.onClick calls. Layout is cached per width. Both measure and draw call layoutParagraph,
 * which repeats the line breaking only when the width changed or a setter reset laidOutWidth to
 * -1. Each draw refills clickAreas through the collector and rewrites the selected-text builder.
 * Touch handling then searches those areas, so a tap can only hit what the last draw reported.
 */
package com.vallenix.android.common.ubb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickDetector;
import unnamed.FontMetricsInfo;
import unnamed.ImageSpan2;
import unnamed.ParagraphLayout;
import unnamed.TextStyle;

/**
 * Draws one paragraph of an FUbbView: lays the paragraph out to the view width, draws it with
 * the current selection and highlights, and reports taps on clickable spans to the host.
 */
public class FUbbParagraphView extends View {

    /** Receives the clickable areas the spans report while they are drawn. */
    public interface ClickAreaCollector {
        void addClickArea(ClickDetector detector);
    }

    /** Supplies the bitmaps of image elements; null while an image is still loading. */
    public interface BitmapProvider {
        Bitmap getBitmap(ImageSpan2 span);
    }

    private final FUbbView host;
    private final ParagraphLayout paragraph;
    private final int index;
    private final Paint paint;
    /**
     * Rebuilt on every draw, so touches between draws see the areas of the last frame.
     */
    private final List<ClickDetector> clickAreas = new ArrayList<>();
    private final ClickAreaCollector collector = new ClickAreaCollector() {
        @Override
        public void addClickArea(ClickDetector detector) {
            clickAreas.add(detector);
        }
    };
    private float lineSpace;
    private UbbSelectorPair selectorPair;
    private boolean showSelect;
    private StringBuilder selectedStringBuilder = new StringBuilder();
    private HighlightAreas highlightAreas;
    private ClickDetector pressedArea;
    /**
     * -1 matches no real width, so the next measure or draw lays the paragraph out again.
     */
    private int laidOutWidth = -1;

    public FUbbParagraphView(Context context, FUbbView host, ParagraphLayout paragraph, int index, Paint paint) {
        super(context);
        this.host = host;
        this.paragraph = paragraph;
        this.index = index;
        this.paint = paint;
        paragraph.setContext(context);
    }

    public ParagraphLayout getParagraph() {
        return paragraph;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
        // Resetting the cached width makes the new spacing apply on the next layout pass. The
        // callers in FUbbView follow this with a layout request.
        paragraph.setLineSpacing(lineSpace);
        laidOutWidth = -1;
    }

    void relayout() {
        laidOutWidth = -1;
        requestLayout();
    }

    public void setUbbSelectorPair(UbbSelectorPair selectorPair) {
        this.selectorPair = selectorPair;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    public void setSelectedStringBuilder(StringBuilder builder) {
        // A null builder is replaced so that onDraw can always clear it and fill it.
        this.selectedStringBuilder = builder != null ? builder : new StringBuilder();
    }

    public void setHighlightAreas(HighlightAreas highlightAreas) {
        this.highlightAreas = highlightAreas;
    }

    /** True when the current selection covers this paragraph. */
    public boolean hasSelection() {
        if (selectorPair == null || selectorPair.isHidden()) {
            return false;
        }
        TextStyle start = selectorPair.getStartPosition();
        TextStyle end = selectorPair.getEndPosition();
        // The start and end priorities are compared with this paragraph's index, the same value
        // onDraw sets as its style priority. A selection with priorities 2 and 4 covers index 3
        // but not index 5.
        return start != null && end != null && start.getPriority() <= index && index <= end.getPriority();
    }

    /** Re-applies the theme colors to the laid-out text. */
    public void refreshTheme() {
        paragraph.attachContext();
    }

    private void layoutParagraph(int width) {
        // Measure and draw usually see the same width, so line breaking runs once per width
        // change.
        if (width == laidOutWidth) {
            return;
        }
        laidOutWidth = width;
        paragraph.setMaxWidth(width);
        paragraph.layout(paint, host, host.getMaxLines(), null);
        paragraph.attachContext();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        layoutParagraph(width);
        FontMetricsInfo size = paragraph.measure();
        // Line space is added below the text and the total is rounded up: 40.2 px of text plus 8
        // gives 49. FUbbView measures children with an unspecified height, so resolveSize keeps 49
        // there.
        int height = (int) Math.ceil(size.getHeight() + lineSpace);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutParagraph(getWidth());
        // Cleared first because paragraph.draw reports each clickable span again through the
        // collector.
        clickAreas.clear();
        if (selectedStringBuilder != null) {
            selectedStringBuilder.setLength(0);
        }
        TextStyle style = new TextStyle();
        // The style starts with this paragraph's index as its priority, the value hasSelection
        // compares against.
        style.setPriority(index);
        paragraph.draw(canvas, selectedStringBuilder, highlightAreas, style, selectorPair, showSelect, collector);
        if (showSelect && selectorPair != null) {
            // The selection is drawn after the text, so it appears on top of it.
            selectorPair.drawSelection(canvas, index, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press is taken only when its row holds exactly one clickable area. Returning
                // true then routes the rest of the gesture here.
                pressedArea = findArea(event.getY());
                if (pressedArea != null) {
                    pressedArea.onTouchEvent(event);
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                // The pressed area is cleared before the check, so it never outlives the gesture.
                // The click fires only if the finger lifts on that same area and its detector
                // accepts the up event.
                ClickDetector area = pressedArea;
                pressedArea = null;
                if (area != null && area == findArea(event.getY()) && area.onTouchEvent(event)) {
                    host.onClick(area.getModel());
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                pressedArea = null;
                return super.onTouchEvent(event);
            default:
                // Moves and other actions are consumed while an area is pressed.
                return pressedArea != null || super.onTouchEvent(event);
        }
    }

    /** The clickable area on the touched row; null when the row has none or several. */
    private ClickDetector findArea(float y) {
        // Matching uses the row's height only and ignores x. With areas spanning y 0–20 and y
        // 10–30, a touch at y 15 hits both and returns null, while a touch at y 25 returns the
        // second area.
        ClickDetector found = null;
        for (ClickDetector detector : clickAreas) {
            FontMetricsInfo m = detector.getMetrics();
            if (y >= m.getY() && y <= m.getY() + m.getHeight()) {
                if (found != null) {
                    return null;
                }
                found = detector;
            }
        }
        return found;
    }
}

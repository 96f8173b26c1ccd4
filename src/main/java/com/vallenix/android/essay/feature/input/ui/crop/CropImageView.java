/*
 * Keeps each crop frame in step with the image. Whenever layout, zoom or pan moves the image,
 * every frame gets the view's unrotated image matrix and recomputes its screen rectangle. A touch
 * goes to the first frame that reports a hit, and that frame then gets each move as the change
 * since the previous event until the finger lifts.
 */
package com.vallenix.android.essay.feature.input.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Shows the captured image with its crop frames (HighlightView) and lets the user drag a frame
 * or its edges.
 */
public class CropImageView extends ImageViewTouchBase {

    /** The screen hosting this view. */
    public Context context;
    /**
     * Hit-tested and drawn in list order; where frames overlap, the earlier one takes the touch.
     */
    public final ArrayList<HighlightView> highlightViews = new ArrayList<>();

    private HighlightView motionHighlightView;
    /**
     * The hit code from HighlightView.getHit for the frame being dragged, passed back to that
     * frame on each move.
     */
    private int motionEdge;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        this.context = context;
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void addHighlightView(HighlightView highlightView) {
        highlightViews.add(highlightView);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateHighlights();
    }

    @Override
    protected void zoomTo(float scale, float centerX, float centerY) {
        super.zoomTo(scale, centerX, centerY);
        updateHighlights();
    }

    @Override
    protected void postTranslate(float dx, float dy) {
        super.postTranslate(dx, dy);
        updateHighlights();
    }

    private void updateHighlights() {
        // Without a bitmap there is nothing to map the frames onto, so they are left as they are.
        if (bitmapDisplayed.getBitmap() == null) {
            return;
        }
        for (HighlightView highlightView : highlightViews) {
            // The unrotated matrix is used because the frames hold their rectangles in pixels of
            // the stored bitmap, before any rotation.
            highlightView.matrix.set(getUnrotatedMatrix());
            highlightView.invalidate();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (HighlightView highlightView : highlightViews) {
                    int edge = highlightView.getHit(event.getX(), event.getY());
                    if (edge != HighlightView.GROW_NONE) {
                        motionEdge = edge;
                        motionHighlightView = highlightView;
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlightView != null) {
                    // Each step passes the change since the last event, not since the down; for
                    // example, events at x 100, 110 and 125 pass dx 10 and then 15.
                    motionHighlightView.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionHighlightView = null;
                break;
            default:
                break;
        }
        // Returns true even when the down hits no frame, so the whole gesture stays with this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Frames are drawn after the image, so their dimming and outlines lie on top of it.
        for (HighlightView highlightView : highlightViews) {
            highlightView.draw(canvas);
        }
    }
}

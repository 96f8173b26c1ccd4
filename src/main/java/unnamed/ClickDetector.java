/*
 * Holds a paragraph model and font metrics, and reports a click from touch events.
 */
package unnamed;

import android.view.MotionEvent;

public class ClickDetector {

    private ParagraphModel model;
    private FontMetricsInfo metrics;

    private boolean pressed;

    public ClickDetector(ParagraphModel model, FontMetricsInfo metrics) {
        this.model = model;
        this.metrics = metrics;
    }

    public ParagraphModel getModel() {
        return model;
    }

    public FontMetricsInfo getMetrics() {
        return metrics;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pressed = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // pressed is never cleared, so after any ACTION_DOWN every later ACTION_UP returns
                // true; all other actions return false.
                if (pressed) return true;
                break;
            }
        }
        return false;
    }
}

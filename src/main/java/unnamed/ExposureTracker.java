/*
 * Keeps a list of ViewExposure items with no duplicates. On each checkExposure call it calls
 * onExposed for every item that still needs it and whose visible height is within its tolerance of
 * its full height.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ExposureTracker {
    private List<ViewExposure> exposables;
    private Rect visibleRect;

    public ExposureTracker() {
        visibleRect = new Rect();
        exposables = new ArrayList<ViewExposure>();
    }

    public void addExposable(ViewExposure exposable) {
        if (!exposables.contains(exposable))
            exposables.add(exposable);
    }

    public void checkExposure() {
        for (ViewExposure exposable : exposables) {
            View exposedView = exposable.getView();
            if (exposable.needsExposure() && exposedView.getGlobalVisibleRect(visibleRect)) {
                // A measured height of 200 with tolerance 20 fires once at least 180 px show, and
                // it fires again on later checks while needsExposure stays true.
                if (visibleRect.height() >= exposedView.getMeasuredHeight() - exposable.getTolerance()) {
                    exposable.onExposed();
                }
            }
        }
    }

}

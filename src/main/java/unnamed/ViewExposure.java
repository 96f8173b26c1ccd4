package unnamed;

import android.view.View;

/**
 * a view that is notified once it has become visible on screen
 */
public interface ViewExposure {

    public View getView();

    public boolean needsExposure();

    public void onExposed();

    /**
     * Pixels of the view's height that may stay hidden while it still counts as exposed.
     */
    public int getTolerance();

}

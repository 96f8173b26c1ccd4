/*
 * Holds one guide step for GuideManager: the mask path drawn over the screen, the view added on
 * top of it, and a priority that orders steps with lower values first.
 */
package unnamed;

import android.graphics.Path;
import android.view.View;

public class GuideItem {
    private Path path;
    private View view;
    private int priority;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}

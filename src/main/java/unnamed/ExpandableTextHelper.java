package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * The fold/expand helper of a question title: the shared ExpandHelper, given the row's
 * remembered expanded state through setExpandEnabled.
 */
public class ExpandableTextHelper extends ExpandHelper {

    public ExpandableTextHelper(TextView textView, View flagView) {
        super(textView, flagView);
    }

    /**
     * Re-measures the current text and shows it expanded (true) or folded (false).
     */
    public void setExpandEnabled(boolean expanded) {
        setExpanded(expanded);
    }
}

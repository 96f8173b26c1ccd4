package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Folds a text view to a few lines, with a flag view that toggles between folded and full text.
 * The flag shows only when the text is longer than the folded height. After each change the
 * listener hears whether the text can expand at all and whether it is expanded now.
 */
public class ExpandHelper {

    private static final int COLLAPSED_LINES = 3;

    private final TextView textView;
    private final View flagView;
    private OnExpandChangeListener listener;
    private boolean expanded;
    private boolean expandable;

    public ExpandHelper(TextView textView, View flagView) {
        this.textView = textView;
        this.flagView = flagView;
        flagView.setOnClickListener(v -> toggle());
    }

    public void setOnExpandChangeListener(OnExpandChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Measures the current text at full height once it is laid out, then folds it unless expanded.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.post(this::measure);
    }

    private void measure() {
        expandable = textView.getLineCount() > COLLAPSED_LINES;
        apply();
    }

    private void toggle() {
        if (!expandable) {
            return;
        }
        expanded = !expanded;
        apply();
    }

    private void apply() {
        textView.setMaxLines(expandable && !expanded ? COLLAPSED_LINES : Integer.MAX_VALUE);
        flagView.setVisibility(expandable ? View.VISIBLE : View.GONE);
        flagView.setSelected(expanded);
        if (listener != null) {
            listener.onExpandChanged(expandable, expanded);
        }
    }

    public interface OnExpandChangeListener {
        void onExpandChanged(boolean expandable, boolean expanded);
    }
}

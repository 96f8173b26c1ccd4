package unnamed;

import android.widget.ScrollView;

import com.vallenix.android.uni.ui.UniUbbView;

/**
 * Which UBB view of the question pages owns the text selection (and the scroll view it sits in),
 * and which one shows a highlight. Scrolls, layout changes and menu closes refresh the owner's
 * selection handles.
 */
public class UniQuestionState {

    private static volatile UniQuestionState instance;

    private UniUbbView ubbView;
    private ScrollView scrollView;
    private UniUbbView highlightView;

    private UniQuestionState() {
    }

    public static UniQuestionState getInstance() {
        if (instance == null) {
            synchronized (UniQuestionState.class) {
                if (instance == null) {
                    instance = new UniQuestionState();
                }
            }
        }
        return instance;
    }

    public UniUbbView getUbbView() {
        return ubbView;
    }

    public void setUbbView(UniUbbView ubbView) {
        this.ubbView = ubbView;
    }

    /** The same owner as setUbbView, under the name the solution pages use. */
    public void setActiveUbbView(UniUbbView ubbView) {
        setUbbView(ubbView);
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public UniUbbView getHighlightView() {
        return highlightView;
    }

    public void setHighlightView(UniUbbView highlightView) {
        this.highlightView = highlightView;
    }

    /** Redraws the owner's selection handles at the current layout and scroll position. */
    public void notifyChanged() {
        if (ubbView != null) {
            ubbView.refreshSelection();
        }
    }

    public void onScrollChanged() {
        notifyChanged();
    }

    public void onMenuClosed() {
        notifyChanged();
    }

    /** Drops the selection owner and refreshes the view that owned it, so its handles go away. */
    public void clearSelection() {
        UniUbbView old = ubbView;
        ubbView = null;
        if (old != null) {
            old.refreshSelection();
        }
    }

    /** Forgets every view, e.g. when the page or question set changes. */
    public void reset() {
        ubbView = null;
        scrollView = null;
        highlightView = null;
    }

    public void clear() {
        reset();
    }
}

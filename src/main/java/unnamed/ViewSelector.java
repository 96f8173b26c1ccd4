/*
 * Keeps single selection among a set of clicked views. Binding makes each view's click call
 * select, which marks only the clicked view as selected and then passes it to the listener.
 */
package unnamed;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class ViewSelector {

    private Set<View> views = new HashSet<>();

    private View selectedView;

    private Transformer<View, Boolean> listener;

    public void bindViews(View... views) {
        for (View view : views) {
            this.views.add(view);
            view.setOnClickListener(this::select);
        }
    }

    public void setOnSelectedListener(Transformer<View, Boolean> listener) {
        this.listener = listener;
    }

    /**
     * A view that was never bound clears the selection for every view, and the listener is not
     * called for it.
     */
    public void select(View v) {
        selectedView = null;
        for (View view : views) {
            view.setSelected(view == v);
            if (v == view) {
                selectedView = view;
            }
        }

        if (listener != null && selectedView != null) {
            listener.apply(selectedView);
        }
    }
}

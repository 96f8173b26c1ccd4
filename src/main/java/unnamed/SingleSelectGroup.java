/*
 * Keeps one selected View among a group. Each added view's click selects it, which sets the
 * selected flag on that view and clears it on all the others, then runs the onSelected callback if
 * there is one.
 */
package unnamed;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class SingleSelectGroup {
    private View selectedView;
    private Transformer<View, Boolean> onSelected;
    private Set<View> viewSet = new HashSet<>();

    public void addViews(View... views) {
        for (View v : views) {
            viewSet.add(v);
            // The set ignores a duplicate view, but its click listener is set again.
            v.setOnClickListener(this::selectView);
        }
    }

    public void selectView(View view) {
        // Cleared first, so a view that is not in the group leaves every view unselected and
        // selectedView null.
        selectedView = null;
        for (View it : viewSet) {
            it.setSelected(it == view);
            if (view == it) {
                selectedView = it;
            }
        }
        // The callback runs only when a view from the group ended up selected.
        if (onSelected != null && selectedView != null) {
            onSelected.apply(selectedView);
        }
    }

    public View getSelectedView() {
        return selectedView;
    }
}

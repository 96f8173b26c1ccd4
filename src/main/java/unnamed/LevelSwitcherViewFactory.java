/*
 * Creates the marker for a level switch as an 80x80 px DoneIconView, scaled by 0.2, that is
 * invisible and disabled, so it takes up space on the path but is never shown or clickable.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.training_camp.home.CampHomeStatus;

class LevelSwitcherViewFactory {
    View createSwitcherView(CampHomeStatus.LevelSwitcher levelSwitcher, ViewGroup parent) {
        ImageView switcherView = new DoneIconView(parent.getContext());
        switcherView.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
        CampDecorViews.setSize(switcherView, 0.2f);
        switcherView.setVisibility(View.INVISIBLE);
        switcherView.setEnabled(false);
        return switcherView;
    }
}

/*
 * Pager adapter that places a solution panel for the same question under every page.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.essay.feature.exercise.ui.EssaySolutionPanel;

public class SolutionPagerAdapter extends QuestionSolutionPagerAdapter {
    public SolutionPagerAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createAdditionalView(int position) {
        // Always returns a panel, so the extra area is shown on every page.
        EssaySolutionPanel panel = new EssaySolutionPanel(context);
        panel.setSolution(solutions.get(position));
        return panel;
    }
}

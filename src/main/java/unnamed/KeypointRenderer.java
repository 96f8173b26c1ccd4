/*
 * Shows an array of IdName key points as tappable tags in an IdNameFlowLayout, wrapped in a card
 * with a fixed heading. Taps go to the supplied delegate. This class implements CardRenderer
 * directly, so it has no render listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.question.common.view.IdNameFlowLayout;
import com.vallenix.android.ui.FlowLayout;

class KeypointRenderer implements CardRenderer
{
    private final ViewGroup parentGroup;
    private final IdName[] keypoints;
    private final FlowLayout.ItemClickDelegate<IdName> delegate;

    public KeypointRenderer(final ViewGroup parentGroup, final IdName[] keypoints,
                            final FlowLayout.ItemClickDelegate<IdName> delegate)
    {
        this.parentGroup = parentGroup;
        this.keypoints = keypoints;
        this.delegate = delegate;
    }

    @Override
    public View render()
    {
        IdNameFlowLayout keypointView = new IdNameFlowLayout(parentGroup.getContext());
        // The delegate is set before the tags are supplied.
        keypointView.setDelegate(delegate);
        keypointView.setTags(keypoints);
        return CardViewHelper.createTitledCard(parentGroup, "考点", keypointView);
    }
}

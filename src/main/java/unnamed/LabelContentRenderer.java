/*
 * Turns a LabelContentAccessory into a label/content card. render maps the accessory's label to
 * its display name, builds a fresh LabelContentCardRenderer with the content, divider flag and
 * question id, and passes the resulting view through the render listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;

class LabelContentRenderer extends BaseRenderer
{
    private final LabelContentAccessory labelAccessory;
    private final boolean showDivider;
    private final int questionId;
    private final ViewGroup parentGroup;

    /**
     * This three-argument form always shows the divider. SolutionRenderer uses the four-argument
     * form with false.
     */
    public LabelContentRenderer(final ViewGroup parentGroup, final LabelContentAccessory labelAccessory, final int questionId)
    {
        this(parentGroup, labelAccessory, true, questionId);
    }

    public LabelContentRenderer(final ViewGroup parentGroup, final LabelContentAccessory labelAccessory,
                                final boolean showDivider, final int questionId)
    {
        this.parentGroup = parentGroup;
        this.labelAccessory = labelAccessory;
        this.showDivider = showDivider;
        this.questionId = questionId;
    }

    @Override
    public View render()
    {
        return applyListener(new LabelContentCardRenderer(
                parentGroup,
                LabelContentAccessory.getLabelName(labelAccessory.getLabel()),
                labelAccessory.getContent(),
                showDivider,
                questionId).render());
    }
}

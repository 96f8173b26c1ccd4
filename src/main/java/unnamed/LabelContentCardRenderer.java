/*
 * Builds a UBB view of the content, puts it in a titled card from CardViewHelper and returns that
 * card. When showDivider is set, it instead returns a vertical LinearLayout holding the card
 * followed by a one-pixel divider line. The question id is set as the tag of the returned view,
 * and the card carries it in both cases.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.ubb.UbbView;

/**
 * A titled card holding one labelled piece of solution content (UBB), optionally followed by a
 * divider line. The card is tagged with its question id.
 */
class LabelContentCardRenderer implements CardRenderer {
    /**
     * Supplies the context and resources for every view that render creates.
     */
    private final ViewGroup parentGroup;
    private final String label;
    private final String content;
    private final boolean showDivider;
    private final int questionId;

    LabelContentCardRenderer(ViewGroup parentGroup, String label, String content, boolean showDivider, int questionId) {
        this.parentGroup = parentGroup;
        this.label = label;
        this.content = content;
        this.showDivider = showDivider;
        this.questionId = questionId;
    }

    @Override
    public View render() {
        UbbView ubbView = ViewFactory.createUbbView(parentGroup.getContext());
        ubbView.setUbb(content);
        View card = CardViewHelper.createTitledCard(parentGroup, label, ubbView);
        // The card keeps this tag even when it is wrapped, so both the wrapper and the card carry
        // the id.
        card.setTag(questionId);
        if (!showDivider) {
            return card;
        }
        LinearLayout wrapper = new LinearLayout(parentGroup.getContext());
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(card);
        View divider = new View(parentGroup.getContext());
        divider.setBackgroundColor(parentGroup.getResources().getColor(com.live.puzzle.R.color.interview_divider_line));
        // The height of 1 is in pixels, not dp, so the line stays one pixel thick at any density;
        // only the side margins scale.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(DensityUtils.dp(15), 0, DensityUtils.dp(15), 0);
        wrapper.addView(divider, params);
        wrapper.setTag(questionId);
        return wrapper;
    }
}

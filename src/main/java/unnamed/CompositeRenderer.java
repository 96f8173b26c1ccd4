/*
 * Renders a group of child cards as one expandable card. Subclasses supply the children, and each
 * one is rendered in order with null results skipped. The remaining views are merged into a card
 * list and then wrapped.
 */
package unnamed;

import android.view.View;

import java.util.LinkedList;
import java.util.List;

abstract class CompositeRenderer implements CardRenderer
{
    protected abstract List<CardRenderer> getChildRenderers();

    @Override
    public View render()
    {
        List<CardRenderer> renderers = getChildRenderers();
        if (CollectionUtils.isEmpty(renderers))
        {
            // Null is returned both when there are no children and when every child renders null,
            // so callers of render must handle null.
            return null;
        }

        List<View> cards = new LinkedList<>();
        for (final CardRenderer renderer : renderers)
        {
            final View view = renderer.render();
            if (view == null)
            {
                continue;
            }
            cards.add(view);
        }
        if (CollectionUtils.isEmpty(cards))
        {
            return null;
        }

        return CardViewHelper.wrapInExpandableCard(CardViewHelper.mergeIntoCardList(cards));
    }
}

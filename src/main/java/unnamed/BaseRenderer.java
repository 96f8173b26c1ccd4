/*
 * Base for card renderers that holds one optional listener. applyListener runs it on each rendered
 * view and returns that same view. setRenderListener replaces any earlier listener and returns
 * this, so calls can be chained.
 */
package unnamed;

import android.view.View;

abstract class BaseRenderer implements CardRenderer
{
    private Transformer<View, Boolean> renderListener;

    public CardRenderer setRenderListener(Transformer<View, Boolean> listener)
    {
        this.renderListener = listener;
        return this;
    }

    protected View applyListener(View renderedView)
    {
        if (null != renderListener)
        {
            renderListener.apply(renderedView);
        }

        return renderedView;
    }
}

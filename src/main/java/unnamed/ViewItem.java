/*
 * Base for items that build a View on demand and may carry a decorator, which CompositeItem
 * applies.
 */
package unnamed;

import android.view.View;

public abstract class ViewItem {

    protected ViewDecorator decorator;

    public ViewDecorator getDecorator() {
        return decorator;
    }

    public ViewItem setDecorator(ViewDecorator decorator) {
        this.decorator = decorator;
        return this;
    }

    public abstract View createView();
}

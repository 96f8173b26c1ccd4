/*
 * Stacks the views of the group's child items vertically in a LinearLayout. It adds the spacing
 * value as a top margin on every added view after the first, and applies each item's decorator.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class CompositeItem extends RenderGroup {
    private Context context;
    private int spacing;

    public CompositeItem(Context context, int spacing) {
        this.context = context;
        this.spacing = spacing;
    }

    @Override
    public View createView() {
        // No children, or no child that yields an attachable view, gives null rather than an empty
        // layout.
        if (CollectionUtils.isEmpty(renders)) {
            return null;
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        int visibleViewCount = 0;
        for (ViewItem viewItem : renders) {
            View view = viewItem.createView();

            // Null views and views that already have a parent are skipped; adding a view that has
            // a parent would throw.
            if (view == null || view.getParent() != null) {
                continue;
            }

            linearLayout.addView(view);
            // visibleViewCount counts only views that were added, so a skipped first child does
            // not put a top margin on the next one.
            if (visibleViewCount != 0) {
                ViewUtils2.setMarginTop(view, spacing);
            }
            if (viewItem.getDecorator() != null) {
                viewItem.getDecorator().decorate(view);
            }
            visibleViewCount++;
        }
        if (linearLayout.getChildCount() == 0) {
            return null;
        }
        return linearLayout;
    }
}

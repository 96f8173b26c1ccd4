/*
 * Wraps the view of its single child render in an ExpandableCardView that carries the given title
 * and expand listener. createView builds the child's view first and builds no card when the child
 * yields none.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.ui.ExpandableCardView;

/**
 * 可折叠的视图区块
 */
public class ExpandableCardBlock extends RenderGroup {
    Context context;
    boolean expanded;
    String title;
    ExpandableCardView.ExpandListener expandListener;

    public ExpandableCardBlock(Context context, boolean expanded, String title, ViewItem subRender,
                               ExpandableCardView.ExpandListener expandListener) {
        this.context = context;
        this.expanded = expanded;
        this.title = title;
        addRenders(subRender);
        this.expandListener = expandListener;
    }

    @Override
    public View createView() {
        // The constructor adds exactly one sub-render, so index 0 is that child. A null child view
        // means createView returns null and no card is created.
        View contentView = renders.get(0).createView();
        if (contentView == null) {
            return null;
        }

        ExpandableCardView expandableCardView = new ExpandableCardView(context);
        expandableCardView.setExpandListener(expandListener);
        expandableCardView.setTitle(title);
        expandableCardView.setContent(contentView);

        if (expanded) {
            expandableCardView.collapse();
        }
        else {
            expandableCardView.expand();
        }
        return expandableCardView;
    }
}

/*
 * Shows an IdName array as tags in a TagFlowLayout and hands tag clicks to the given delegate.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.question.common.view.TagFlowLayout;
import com.vallenix.android.ui.FlowLayout;

public class TagListItem extends AbstractViewItem {

    Context context;
    IdName[] items;
    FlowLayout.ItemClickDelegate<IdName> adapter;

    public TagListItem(Context context, IdName[] items, FlowLayout.ItemClickDelegate<IdName> adapter) {
        this.context = context;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public View createView() {
        // An empty tag array yields null, which a containing CompositeItem skips.
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        TagFlowLayout flowLayout = new TagFlowLayout(context, false);
        // The horizontal gap between tags is 15 dp converted to pixels.
        flowLayout.setHorizontalSpacing(DensityUtils.dp2px(15.0f));
        flowLayout.setDelegate(adapter);
        flowLayout.setTags(items);
        return flowLayout;
    }
}

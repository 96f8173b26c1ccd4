/*
 * Holds an ordered list of child items for composite renders to build from. addRenders appends
 * children and returns this for chaining.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合渲染视图
 */
abstract public class RenderGroup extends AbstractViewItem {

    protected List<ViewItem> renders = new ArrayList<>();

    public RenderGroup addRenders(ViewItem... viewRenders) {
        for (ViewItem viewRender : viewRenders) {
            renders.add(viewRender);
        }
        return this;
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<ViewItem> getRenders() {
        return renders;
    }
}

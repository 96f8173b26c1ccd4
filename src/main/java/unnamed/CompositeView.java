/*
 * Holds off building a view tree until every renderable leaf inside it has finished rendering. The
 * constructor walks the content tree to collect the RenderableView leaves, hooks a render-end
 * listener on each and starts them. Each finish increments an atomic counter. When the counter
 * reaches the leaf count, the ready subject fires, and its observer rebuilds the container from
 * the content. With no leaves, createView builds the content straight away.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CompositeView extends AbstractViewItem {
    ViewItem content;
    LinearLayout container;
    List<RenderableView> children;
    AtomicInteger renderedCount = new AtomicInteger();
    LiveSubject<Boolean> ready = new LiveSubject<>();
    Observer renderCallback;

    public CompositeView(Context context, LifecycleOwner lifecycleOwner, ViewItem content) {
        container = new LinearLayout(context);
        this.content = content;
        children = collectRenderables(content);
        if (children == null) {
            return;
        }
        renderCallback = value -> onReady(value);
        ready.observe(lifecycleOwner, renderCallback);
        for (RenderableView view : children) {
            view.setRenderEndListener((renderable) -> onChildRendered(renderable));
        }
        for (RenderableView view : children) {
            view.render();
        }
    }

    private void onReady(Object value) {
        renderContent();
    }

    private void onChildRendered(View v) {
        // Uses >= rather than ==, so with 2 leaves the second finish and any later one each post
        // ready.
        if (renderedCount.incrementAndGet() >= children.size()) {
            ready.postValue(Boolean.valueOf(true));
        }
    }

    @Override
    public View createView() {
        if (CollectionUtils.isEmpty(children)) {
            renderContent();
        }
        return container;
    }

    /**
     * Recurses depth-first through RenderGroups; items that are neither a group nor renderable add
     * nothing.
     */
    private List<RenderableView> collectRenderables(ViewItem content) {
        List<RenderableView> list = new ArrayList<>();
        if (content instanceof RenderGroup) {
            for (ViewItem v : ((RenderGroup) content).getRenders()) {
                list.addAll(collectRenderables(v));
            }
        } else if (content instanceof RenderableView) {
            list.add((RenderableView) content);
        }
        return list;
    }

    private void renderContent() {
        // Clearing earlier content first keeps a repeated ready signal from stacking views.
        container.removeAllViews();
        View v = content.createView();
        if (v == null) {
            return;
        }
        // A view that already has a parent is not added, since an Android view can have only one
        // parent.
        if (v.getParent() != null) {
            return;
        }

        ViewUtils2.addView(container, v);
        if (content.getDecorator() != null) {
            content.getDecorator().decorate(container);
        }
    }
}

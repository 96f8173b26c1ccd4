/*
 * Base for view items that render apart from createView and report when rendering ends through a
 * listener, which CompositeView counts.
 */
package unnamed;

import android.view.View;

public abstract class RenderableView extends ViewItem {
    /**
     * 渲染完成时回调
     */
    public interface OnRenderEndListener {
        void onRenderEnd(View view);
    }

    public OnRenderEndListener renderEndListener;

    public void setRenderEndListener(OnRenderEndListener listener) {
        this.renderEndListener = listener;
    }

    public abstract void render();
}

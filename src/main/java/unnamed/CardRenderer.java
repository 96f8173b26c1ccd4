package unnamed;

import android.view.View;

/**
 * 卡片渲染接口
 */
public interface CardRenderer {
    /**
     * 渲染卡片
     */
    View render();
}

package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The header view of a pull-to-refresh container. The container reports the pull to
 * onPulling/onReleasing(percent, offset, headerHeight, extendHeight) while dragging and on release,
 * calls onRefreshReleased(layout, headerHeight, extendHeight) when the refresh starts, and onFinish,
 * whose result is how long (ms) the finished state stays before the header closes.
 */
public interface RefreshHeader {

    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onPulling(float percent, int offset, int headerHeight, int extendHeight);

    void onReleasing(float percent, int offset, int headerHeight, int extendHeight);

    void onRefreshReleased(RefreshLayout refreshLayout, int headerHeight, int extendHeight);

    void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight);

    int onFinish(@NonNull RefreshLayout layout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}

/*
 * Receives the taps and drags that VideoGestureDetector recognises over a player view.
 */
package unnamed;

/**
 * 进度，音量的控制类.
 */
public interface PlayerGestureCallback {
    boolean onSingleTap();

    boolean onDoubleTap();

    void onHorizontalScroll(float distance);

    void onLeftScroll(float distance);

    void onRightScroll(float distance);

    void onScrollEnd();
}

package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Controls shown over a video view. Implementations use one of two spellings for the timing and
 * state callbacks; the defaults route each spelling to the other, so a player may call either.
 */
public interface VideoController {

    View getView();

    View getPlayView();

    View getFullScreenView();

    TextView getTotalTimeView();

    ProgressBar getProgressBar();

    default TextView getCurrentTimeView() {
        return getCurrTimeView();
    }

    default TextView getCurrTimeView() {
        return getCurrentTimeView();
    }

    default int getHideDelay() {
        return getHideTimeout();
    }

    default int getHideTimeout() {
        return getHideDelay();
    }

    default void setControllerVisible(boolean visible) {
        onShowChanged(visible);
    }

    default void onShowChanged(boolean show) {
    }

    default void setPlaying(boolean playing) {
        onPlayStateChanged(playing);
    }

    default void onPlayStateChanged(boolean playing) {
    }

    default void toggleFullScreen(boolean fullScreen) {
        onFullScreenToggle(fullScreen);
    }

    default void onFullScreenToggle(boolean isFullScreen) {
    }

    default void setLoading(boolean loading) {
    }

    default void onLockChanged(boolean lock) {
    }
}

/*
 * Player contract: source URL, progress, playing state and its view.
 */
package unnamed;

import android.view.View;

public interface PlayerControl {
    void setSource(String url);

    void setProgress(int currentSecond);

    void setPlaying(boolean play);

    View getPlayView();
}

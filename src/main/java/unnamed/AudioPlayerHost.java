/*
 * Supplies the URL, context and saved position to AudioPlayer and receives its progress and
 * play-state updates.
 */
package unnamed;

import android.content.Context;

public interface AudioPlayerHost {
    String getAudioUrl();
    Context getContext();
    long getProgress();
    void setProgress(long p);
    void setPlaying(boolean play);
}

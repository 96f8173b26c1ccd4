/*
 * Beyond MediaListener's callbacks it adds further no-op hooks for players that use other callback
 * names. onException is the one default that does something: it forwards to onError(Throwable), so
 * a subclass can override that single method to see exceptions.
 */
package unnamed;

/**
 * A media listener whose callbacks all do nothing by default; callers override the ones they
 * need.
 */
public class VideoPlayerListener implements MediaListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onException(Throwable e) {
        // Exceptions reach onError(Throwable), which also does nothing unless a subclass overrides
        // it.
        onError(e);
    }

    @Override
    public void onProgress(int first, int second) {
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
    }

    @Override
    public void onSeekComplete(int position) {
    }

    @Override
    public void onLoading(boolean loading) {
    }

    public void onError(Throwable e) {
    }

    public void onPlay() {
    }

    public void onPlayStart() {
    }

    public void onPlayEnded() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onComplete() {
    }

    public void onProgressUpdate(int duration, int currPosition) {
    }

    public void onStateChanged(int state, int time) {
    }
}

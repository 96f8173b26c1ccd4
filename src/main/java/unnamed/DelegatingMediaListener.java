/*
 * Forwards each MediaListener event unchanged to one listener fixed at construction, so it can be
 * handed to code that needs a listener it can always call, even when no real listener exists.
 */
package unnamed;

/** Passes every playback event on to another listener, which may be null. */
public class DelegatingMediaListener implements MediaListener {

    /**
     * Set once and may be null; every method checks it before the call, so a null delegate turns
     * every event into a no-op instead of a NullPointerException.
     */
    private final MediaListener delegate;

    public DelegatingMediaListener(MediaListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart() {
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void onPrepared() {
        if (delegate != null) {
            delegate.onPrepared();
        }
    }

    @Override
    public void onCompletion() {
        if (delegate != null) {
            delegate.onCompletion();
        }
    }

    @Override
    public void onError() {
        if (delegate != null) {
            delegate.onError();
        }
    }

    @Override
    public void onException(Throwable e) {
        if (delegate != null) {
            delegate.onException(e);
        }
    }

    /**
     * The arguments go on in the order they arrive, duration first, with no clamping or
     * conversion.
     */
    @Override
    public void onProgress(int duration, int progress) {
        if (delegate != null) {
            delegate.onProgress(duration, progress);
        }
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
        if (delegate != null) {
            delegate.onBufferingChanged(isBuffering);
        }
    }

    @Override
    public void onSeekComplete(int position) {
        if (delegate != null) {
            delegate.onSeekComplete(position);
        }
    }

    @Override
    public void onLoading(boolean loading) {
        if (delegate != null) {
            delegate.onLoading(loading);
        }
    }
}

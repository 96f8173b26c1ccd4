package unnamed;

/**
 * Playback events of a player. onProgress gets the duration and the position, both in
 * milliseconds. onLoading is optional.
 */
public interface MediaListener {

    void onStart();

    void onStop();

    void onPrepared();

    void onCompletion();

    void onError();

    void onException(Throwable e);

    void onProgress(int duration, int progress);

    void onBufferingChanged(boolean isBuffering);

    void onSeekComplete(int position);

    default void onLoading(boolean loading) {
    }
}

package unnamed;

/**
 * Hears how a Weibo share ended. A failure is reported through onShareFail or onShareFailure,
 * whichever the listener implements; each falls back to the other.
 */
public interface WeiboShareListener {

    void onShareSuccess();

    void onShareCancel();

    default void onShareFail() {
        onShareFailure();
    }

    default void onShareFailure() {
        onShareFail();
    }
}

/*
 * Forwards each of the eight ShareCallback events unchanged to the wrapped callback. A subclass
 * can override just the events it cares about and call super, so the wrapped callback still hears
 * every event.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.vallenix.android.module.share.ShareInfo;

public class ShareCallbackDelegate implements ShareHandler.ShareCallback {

    /**
     * Annotated non-null at construction; every method calls through it without a check.
     */
    private final ShareHandler.ShareCallback delegate;

    public ShareCallbackDelegate(@NonNull ShareHandler.ShareCallback callback) {
        this.delegate = callback;
    }

    @Override
    public void onPrepareFailed(int reason, String code) {
        delegate.onPrepareFailed(reason, code);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onShareReady(ShareInfo info) {
        delegate.onShareReady(info);
    }

    @Override
    public void onError(Throwable throwable) {
        delegate.onError(throwable);
    }

    @Override
    public void onShareStart(ShareInfo info) {
        delegate.onShareStart(info);
    }

    @Override
    public void onSuccess(ShareInfo info) {
        delegate.onSuccess(info);
    }

    @Override
    public void onCancel(ShareInfo info) {
        delegate.onCancel(info);
    }

    @Override
    public void onFailure(ShareInfo info, Throwable throwable) {
        delegate.onFailure(info,throwable);
    }
}

/*
 * Base for one share target. share first reports reason and code through onPrepareFailed. If the
 * target is unavailable, it then calls onStart and stops. Otherwise it hands the work to a
 * background thread, which gets the ShareInfo, announces it through onShareReady and onShareStart,
 * and lets the subclass's doShare send it. The subclasses here report the outcome through that
 * callback's onSuccess, onCancel or onFailure.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.vallenix.android.module.share.ShareInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ShareHandler {
    private final ShareInfoSource infoSource;

    public ShareHandler(ShareInfoSource shareInfoSource) {
        this.infoSource = shareInfoSource;
    }

    public void share(@NonNull ShareCallback callback, int reason, String code) {
        callback.onPrepareFailed(reason, code);
        if (!isAvailable()) {
            callback.onStart();
            return;
        }
        // Each share creates its own single-thread executor, so onShareReady, onShareStart and
        // onError run on that worker thread; shutdown lets the thread end after that one task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> fetchAndShare(callback));
        executor.shutdown();

    }

    /**
     * Any exception from getShareInfo, from the two callbacks or from doShare goes to onError, so
     * a failed build or prefetch never reaches doShare.
     */
    private void fetchAndShare(ShareCallback callback) {
        try {
            ShareInfo shareInfo = infoSource.getShareInfo();
            callback.onShareReady(shareInfo);
            callback.onShareStart(shareInfo);
            doShare(shareInfo, callback);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    protected abstract void doShare(ShareInfo shareInfo, ShareCallback callback);

    protected abstract boolean isAvailable();

    public interface ShareInfoSource {
        ShareInfo getShareInfo() throws Exception;
    }

    public interface ShareCallback {
        void onPrepareFailed(int reason, String code);

        void onStart();

        void onShareReady(ShareInfo shareInfo);

        void onError(Throwable throwable);

        void onShareStart(ShareInfo shareInfo);

        void onSuccess(ShareInfo shareInfo);

        void onCancel(ShareInfo shareInfo);

        void onFailure(ShareInfo shareInfo, Throwable throwable);
    }

}

/*
 * Singleton bitmap loader that fetches each image through a synchronous request. On the IO path no
 * activity is passed to the call; otherwise the app's current activity is passed. Failures
 * reported to the request are logged together with its URL.
 */
package unnamed;

import android.graphics.Bitmap;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

public class BitmapLoader2 extends BitmapLoader {
    private static volatile BitmapLoader2 instance;


    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static BitmapLoader2 getInstance() {
        if (instance == null) {
            synchronized (BitmapLoader2.class) {
                if (instance == null) {
                    instance = new BitmapLoader2();
                }
            }
        }
        return instance;
    }

    @Override
    protected Bitmap requestBitmap(String url, boolean io) throws ApiException, RequestAbortedException {
        FbActivity currentActivity = io? null : AppRuntime.getInstance().getCurrentActivity();
        return (Bitmap) new ImBaseRequest(url) {
            @Override
            public void onFailed(ApiException e) {
                // 处理异常
                LogUtils.error(BitmapLoader2.this, getUrl(), e);
            }
        }.syncCall(currentActivity);
    }
}

/*
 * Supplies bitmaps to BitmapLoader by making a synchronous BaseUrlApi request for the URL. The
 * single instance is created lazily with double-checked locking. When forceRefresh is false, the
 * current activity from LoginErrorHandler is passed to syncCall; when it is true, null is passed.
 * Failures are logged with the URL and exception.
 */
package unnamed;

import android.graphics.Bitmap;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

public class ImageLoader3 extends BitmapLoader {
    private static volatile ImageLoader3 instance;

    public static ImageLoader3 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader3.class) {
                if (instance == null) {
                    instance = new ImageLoader3();
                }
            }
        }
        return instance;
    }

    @Override
    protected Bitmap requestBitmap(String url, boolean forceRefresh) throws ApiException,
            RequestAbortedException {
        FbActivity activity = forceRefresh ? null
                : LoginErrorHandler.getInstance().getCurrentActivity();
        // The result of syncCall is cast to Bitmap, so the request must produce a Bitmap.
        return (Bitmap) new BaseUrlApi(url) {
            @Override
            public void onFailed(ApiException exception) {
                LogUtils.error(ImageLoader3.this, getUrl(), exception);
            }
        }.syncCall(activity);
    }
}

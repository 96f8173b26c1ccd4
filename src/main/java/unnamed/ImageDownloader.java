/*
 * Holds one image chosen with setImage and downloads it into the cache file named by its uuid,
 * through a lazily created shared instance. The downloading flag blocks a second request until the
 * SDK callback reports success or error, and a toast is shown meanwhile. The caller's callback
 * runs after the flag is cleared, so it may start a new download.
 */
package unnamed;

import android.widget.Toast;

import com.vallenix.android.im.timchat.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.qalsdk.service.QalService;

public class ImageDownloader {
    /**
     * volatile, so the double-checked locking in getInstance hands out a fully built instance.
     */
    private static volatile ImageDownloader instance;
    private boolean downloading = false;
    private TIMImage image;

    public static ImageDownloader getInstance() {
        if (instance == null) {
            synchronized (ImageDownloader.class) {
                if (instance == null) {
                    instance = new ImageDownloader();
                }
            }
        }

        return instance;
    }

    /* 获取图片 */
    public TIMImage getImage() {
        return image;
    }

    /* 设置图片 */
    public void setImage(TIMImage image) {
        this.image = image;
    }

    /* 下载 */
    public void download(final TIMCallBack callback) {
        // With no staged image nothing happens, and the callback is never called.
        if (image == null) {
            return;
        }
        if (downloading) {
            Toast.makeText(QalService.context, ImManager.getInstance().getContext().getString(AppRes.StringRes.downloading), Toast.LENGTH_SHORT).show();
        } else {
            // Set before the request, so a repeated call while it runs only shows the toast.
            downloading = true;

            // 下载图片
            image.getImage(
                    FileUtil.getCacheFilePath(image.getUuid()),
                    new TIMCallBack() {
                        @Override
                        public void onError(int code, String msg) {
                            downloading = false;
                            callback.onError(code, msg);
                        }

                        @Override
                        public void onSuccess() {
                            downloading = false;
                            callback.onSuccess();
                        }
                    }
            );
        }
    }
}

/*
 * Fetches the avatar named in UserInfo synchronously. It loads user info, then the picture URLs
 * keyed by size, picks one size, and returns the bitmap from the shared BitmapCache or downloads
 * and stores it. Each network call blocks, so getAvatarBitmap belongs off the main thread; API
 * errors from the first two calls propagate to the caller.
 */
package unnamed;

import android.graphics.Bitmap;

import com.vallenix.android.business.common.api.PicUrlsApi.PicUrls;
import com.vallenix.android.business.common.api.UserInfoApi.UserInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AvatarLoader {


    private static volatile AvatarLoader instance;

    private AvatarLoader() {
    }

    public static AvatarLoader getInstance() {
        if (instance == null) {
            synchronized (AvatarLoader.class) {
                if (instance == null) {
                    return instance = new AvatarLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the user has no picture name, when no URLs are offered, or when the chosen
     * size has an empty URL.
     */
    public Bitmap getAvatarBitmap(int dpImageSize) throws ApiException, RequestAbortedException {

        UserInfo userInfo = new UserInfoApi().syncCall(null);
        if (StringUtils2.isEmpty(userInfo.getPicName())) {
            return null;
        }
        PicUrls picUrls = (PicUrls) new PicUrlsRequest().syncCall(null);
        if (picUrls == null || CollectionUtils2.isEmpty(picUrls.getUrls())) {
            return null;
        }

        // Sorting ascending makes the loop below pick the smallest size at least as large as
        // requested, falling back to the largest. With sizes 50, 100 and 200, a request for 80
        // gets 100 and a request for 300 gets 200.
        List<Integer> dpImageSizes = new ArrayList<Integer>(picUrls.getUrls().keySet());
        Collections.sort(dpImageSizes);

        Integer realSize = dpImageSizes.get(dpImageSizes.size() - 1);
        for (Integer candidateSize : dpImageSizes) {
            if (candidateSize >= dpImageSize) {
                realSize = candidateSize;
                break;
            }
        }
        String url = picUrls.getUrls().get(realSize);

        if (StringUtils2.isEmpty(url)) {
            return null;
        }


        String cacheKey = buildCacheKey(url, realSize);

        Bitmap bitmap = AppSingleton.getExternalCacheDir().loadBitmap(cacheKey, -1);

        if (bitmap == null) {

            // A null download leaves nothing to cache, and null is returned.
            bitmap = (Bitmap) new IgnoreErrorRequest(url).syncCall(null);


            if (bitmap != null) {

                // A failed write is only printed; the downloaded bitmap is still returned.
                try {
                    // 持久化
                    AppSingleton.getExternalCacheDir().save(cacheKey, bitmap);// 原文件名格式为mUrl_imageSize，对于["a/b.jpg?m=00010"]取出["a/b.jpg,00010"]，保存为["a/b.jpg_imageSize"]
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 根据mUrl和imageSize生成的key
     */
    private String buildCacheKey(String url, int imageSize) {
        // Group 1 is greedy, so it ends at the last '?'. E.g. "a/b.jpg?m=00010" with size 100
        // gives "a/b.jpg_100". A URL with no '?' keeps the whole URL, e.g. "a/b.jpg_100".
        Matcher m = Pattern.compile("(.*)\\?(.*)").matcher(url);
        if (m.find()) {
            url = String.format("%s_%s", m.group(1), imageSize);
            return url;
        }
        return String.format("%s_%s", url, imageSize);
    }

}

/*
 * Supplies one picture URL, fetched synchronously through PicUrlsApi and cached in a static field.
 * Every caller shares that cached value until one of them asks for a refresh.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.common.api.PicUrlsApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PicUrlProvider {
    
    private static String cachedUrl;

    private static volatile PicUrlProvider instance;
    private PicUrlProvider() {
        
    }
    
    public static PicUrlProvider getInstance() {
        if (instance == null) {
            synchronized (PicUrlProvider.class) {
                if (instance == null) {
                    instance = new PicUrlProvider();
                }
            }
        }
        return instance;
    }
    
    public String getPicUrl(boolean refresh) throws RequestAbortedException, ApiException {
        // A refresh or an empty cache triggers a blocking call, and its exceptions propagate to
        // the caller. A null reply or an empty URL map returns null and leaves the old cached
        // value as it was.
        if (refresh  || TextUtils.isEmpty(cachedUrl)) {
            PicUrlsApi.PicUrls rsp = (PicUrlsApi.PicUrls) new PicUrlsApi().syncCall(null);
            if (rsp == null || ArrayUtils.isEmpty(rsp.getUrls())) {
                return null;
            }
            Map<Integer, String> picUrls = rsp.getUrls();
            List<Integer> keys = new ArrayList<>(picUrls.keySet());
            // Sorting the keys picks the URL under the largest key: {1:a, 3:b, 2:c} sorts to [1,
            // 2, 3] and caches b.
            Collections.sort(keys);
            int maxKey = keys.get(keys.size() - 1);
            cachedUrl = picUrls.get(maxKey);
        }
        return cachedUrl;
    }
}

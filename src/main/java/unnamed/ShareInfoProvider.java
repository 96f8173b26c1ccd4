/*
 * Builds a ShareInfo through the subclass, then passes its thumb and image URLs to the session
 * store's loadAndCache before returning it.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

public abstract class ShareInfoProvider implements ShareHandler.ShareInfoSource {

    @Override
    public final ShareInfo getShareInfo() throws Exception {
        ShareInfo info = buildShareInfo();
        prefetchImage(info.getThumbUrl());
        prefetchImage(info.getImageUrl());
        return info;
    }

    private void prefetchImage(String url) throws RequestAbortedException, ApiException {
        // Empty URLs and ones not starting with "http" are skipped; a loading failure is thrown to
        // the caller, and ShareHandler turns it into onError.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            RuntimeProvider.getInstance().getSessionStore().loadAndCache(url, false, true);
        }
    }

    protected abstract ShareInfo buildShareInfo() throws Exception;

}

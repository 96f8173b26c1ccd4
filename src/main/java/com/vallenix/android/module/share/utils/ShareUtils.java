/*
 * Helpers for share links. share swaps a server-issued token into the ShareInfo's native URL, and
 * appendShowQr sets a showqr query parameter. The token request posts the RequestBody as JSON to
 * the paramToken endpoint built from the given base URL and parses a ShareToken from the reply.
 */
package com.vallenix.android.module.share.utils;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonUtils;
import unnamed.NetworkCalls;
import unnamed.RequestParams;
import unnamed.TikuUrls;
import unnamed.UrlParams;

public class ShareUtils {
    
    public static ShareInfo share(String url, final ShareInfo shareInfo, final RequestBody body) throws ApiException {
        // With no native URL there is nothing to tokenise, so the input is returned unchanged and
        // no request is made.
        if (TextUtils.isEmpty(shareInfo.getNativeUrl())) {
            return shareInfo;
        }
        try {
            ShareToken sharedToken = (ShareToken) NetworkCalls.requestFull(buildTokenUrl(url), 
                    new RequestParams(), 
                    JsonUtils.toJson(body), 
                    ShareToken.class, 
                    false);
            // The ShareInfo is changed in place and also returned.
            shareInfo.setNativeUrl(UrlParams.replaceParam(shareInfo.getNativeUrl(), "token", sharedToken.getSharedId()));
            return shareInfo;
        } catch (Exception e) {
            throw new ApiException(e);
        }
    }

    /**
     * Empty or null links are returned as given; otherwise showqr is set to "true" or "false".
     */
    public static String appendShowQr(String link, boolean showQr) {
        if (TextUtils.isEmpty(link)) {
            return link;
        }
        return UrlParams.replaceParam(link, "showqr", String.valueOf(showQr));
    }

    private static String buildTokenUrl(String url) {
        return String.format("%s/paramToken/info", TikuUrls.getTikuUrl(url));
    }

    static class ShareToken extends BaseData {
        private String sharedId;

        private ShareToken() {}

        public String getSharedId() {
            return sharedId;
        }
    }
    
    /**
     * Serialised as the request JSON: a numeric type plus name-to-long pairs. add returns this for
     * chaining, and repeating a name overwrites its earlier value.
     */
    public static class RequestBody extends BaseData {
        private final int type;
        private final Map<String, Long> param = new HashMap<String, Long>();

        public RequestBody(int type) {
            this.type = type;
        }

        public RequestBody add(String name, long value) {
            param.put(name, value);
            return this;
        }

    }
}

/*
 * Builds the puzzle endpoint URLs on one host, chosen per call from the app's server type. Every
 * endpoint sits under the host plus "/android".
 */
package com.live.puzzle.api;

import com.vallenix.android.common.FbAppConfig;

public class PuzzleApiUrl {
    protected static final String ONLINE_HOST = "https://online-host.example";
    protected static final String DEBUG_HOST = "http://debug-host.example";

    public static String getHost() {
        FbAppConfig config = FbAppConfig.getInstance();
        // Only the DEV server type selects the debug host. Every other type falls back to the
        // online host.
        if (config.getServerType() == FbAppConfig.ServerType.DEV) {
            return DEBUG_HOST;
        }
        return ONLINE_HOST;
    }

    public static String getPrefix() {
        return getHost() + "/android";
    }

    public static final String getUserInfo() {
        return String.format("%s/user/current", getPrefix());
    }

    public static final String withdraw() {
        return String.format("%s/withdraw/create", getPrefix());
    }

    public static final String exchangeCouponsUrl() {
        return String.format("%s/redeem/contents", getPrefix());
    }

    public static final String exchangeHistoryUrl() {
        return String.format("%s/redeem/user_contents", getPrefix());
    }

    public static final String exchangeUrl(int exchangeId) {
        // The id is joined to the format string before formatting, so exchangeUrl(7) gives the
        // prefix followed by "/redeem/do_exchange?redeem_content_id=7".
        return String.format("%s/redeem/do_exchange?redeem_content_id=" + exchangeId, getPrefix());
    }
}

/*
 * Process-wide static store for the session token and server-supplied settings: API host, socket
 * URLs, QR code and help URLs, and two live delay values. Each getter returns the in-memory value.
 * When that value is empty or zero, the getter first reloads it from PrefManager. Each setter
 * updates memory and writes through to preferences, so values survive a restart. Stream URLs and
 * resolutions have no preference backing. They stay null until set and are lost when the process
 * ends.
 */
package com.live.puzzle.http;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.PrefManager;

public class BaseManager {
    private static HashMap<Integer, String> errorCodeMap = new HashMap<>();
    public final static String KEY_HEADER_TOKEN = "X-Live-Session-Token";
    public static final int ERROR_TOKEN_OUT = 7;

    /**
     * Strings start as "" so the first getter call finds them empty and loads from preferences.
     */
    private static String apiToken = "";
    private static String messageSocketUrl = "";
    private static String barrageSocketUrl = "";
    private static ArrayList< String> streamUrls;
    private static ArrayList<Integer> streamResolution;
    private static String answerHost = "";
    private static String apiHost = "";
    private static String qrcodeUrl = "";
    private static String helpUrl = "";
    /**
     * 0 means "not loaded yet" for both delays. That is why the setters never write 0 to
     * preferences.
     */
    private static long    liveDelay = 0;
    private static long    liveMaxDelay = 0;


    /**
     * Reloads whenever the cached token is empty. After setApiToken("") every call reads
     * preferences again, and it gets back the "" that was written there.
     */
    public static String getApiToken() {
        if (TextUtils.isEmpty(apiToken)) {
            apiToken = PrefManager.getInstance().getString("apiToken");
        }
        return apiToken;
    }

    public static void setApiToken(String apiToken) {
        BaseManager.apiToken = apiToken;
        PrefManager.getInstance().putString("apiToken", apiToken, true);
    }

    /**
     * With 0 in memory, it loads the saved value. If nothing is saved, it uses 13000 and caches
     * that.
     */
    public static long getLiveMaxDelay() {
        if (liveMaxDelay == 0) {
            liveMaxDelay = PrefManager.getInstance().getLong("KEY_CONFIG_LIVE_MAX_DELAY", 13000);
        }
        return liveMaxDelay;
    }

    public static void setLiveMaxDelay(long liveMaxDelay) {
        BaseManager.liveMaxDelay = liveMaxDelay;
        // Passing 0 leaves preferences untouched because the getLong result is not used. The next
        // getLiveMaxDelay then sees 0 and returns the last saved nonzero value, or 13000.
        if(liveMaxDelay == 0){
            PrefManager.getInstance().getLong("KEY_CONFIG_LIVE_MAX_DELAY", 13000);
        }else {
        PrefManager.getInstance().putLong("KEY_CONFIG_LIVE_MAX_DELAY", liveMaxDelay);}
    }

    /**
     * Same lazy loading as getLiveMaxDelay, with 500 as the default when nothing is saved.
     */
    public static long getLiveDelay() {
        if (liveDelay == 0) {
            liveDelay = PrefManager.getInstance().getLong("KEY_CONFIG_LIVE_DELAY", 500);
        }
        return liveDelay;
    }

    public static void setLiveDelay(long liveDelay) {
        BaseManager.liveDelay = liveDelay;
        // As in setLiveMaxDelay, 0 is not saved. The next get reloads the earlier stored value, or
        // 500.
        if(liveDelay == 0){
            PrefManager.getInstance().getLong("KEY_CONFIG_LIVE_DELAY", 500);
        }else{
        PrefManager.getInstance().putLong("KEY_CONFIG_LIVE_DELAY", liveDelay);}
    }

    /**
     * Both socket URL getters use the same lazy load as the token.
     */
    public static String getMessageSocketUrl() {
        if (TextUtils.isEmpty(messageSocketUrl)) {
            messageSocketUrl = PrefManager.getInstance().getString("messageSocketUrl");
        }
        return messageSocketUrl;
    }

    public static void setMessageSocketUrl(String messageSocketUrl) {
        BaseManager.messageSocketUrl = messageSocketUrl;
        PrefManager.getInstance().putString("messageSocketUrl", messageSocketUrl, true);
    }

    public static String getBarrageSocketUrl() {
        if (TextUtils.isEmpty(barrageSocketUrl)) {
            barrageSocketUrl = PrefManager.getInstance().getString("barrageSocketUrl");
        }
        return barrageSocketUrl;
    }

    public static void setBarrageSocketUrl(String barrageSocketUrl) {
        BaseManager.barrageSocketUrl = barrageSocketUrl;
        PrefManager.getInstance().putString("barrageSocketUrl", barrageSocketUrl, true);
    }


    /**
     * Memory only. Returns the exact list reference passed to setStreamUrls, so changes made by
     * either side are shared.
     */
    public static ArrayList<String> getStreamUrls() {
        return streamUrls;
    }

    public static void setStreamUrls(ArrayList<String> streamUrls) {
        BaseManager.streamUrls = streamUrls;
    }

    /**
     * Memory only, like the stream URLs. Null until setStreamResolution is called.
     */
    public static ArrayList<Integer> getStreamResolution() {
        return streamResolution;
    }

    public static void setStreamResolution(ArrayList<Integer> streamResolution) {
        BaseManager.streamResolution = streamResolution;
    }


    /**
     * The API host and the QR code and help URLs all follow the reload-when-empty pattern.
     */
    public static String getApiHost() {
        if (TextUtils.isEmpty(apiHost)) {
            apiHost = PrefManager.getInstance().getString("apiHost");
        }
        return apiHost;
    }

    public static void setApiHost(String apiHost) {
        BaseManager.apiHost = apiHost;
        PrefManager.getInstance().putString("apiHost", apiHost, true);
    }

    public static String getQrcodeUrl() {
        if (TextUtils.isEmpty(qrcodeUrl)) {
            qrcodeUrl = PrefManager.getInstance().getString("qrcodeUrl");
        }
        return qrcodeUrl;
    }

    public static void setQrcodeUrl(String qrcodeUrl) {
        BaseManager.qrcodeUrl = qrcodeUrl;
        PrefManager.getInstance().putString("qrcodeUrl", qrcodeUrl, true);
    }

    public static String getHelpUrl() {
        if (TextUtils.isEmpty(helpUrl)) {
            helpUrl = PrefManager.getInstance().getString("helpUrl");
        }
        return helpUrl;
    }

    public static void setHelpUrl(String helpUrl) {
        BaseManager.helpUrl = helpUrl;
        PrefManager.getInstance().putString("helpUrl", helpUrl, true);
    }
}

package com.star.masklibrary;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.vallenix.android.common.FbAppConfig;

import unnamed.ServerUrls;

/**
 * Plain GET requests to the splash configuration endpoint of the app's server. A failed request
 * answers an empty string, which the caller treats as "no configuration". Like the app's OkHttp
 * clients (ServerInterceptor), it follows the server setting FbAppConfig.getServer() when one is
 * set: it connects to that server, with the host it named in the X-Original-Host header.
 */
public class URLConnectionTem {

    private static final int TIMEOUT_MS = 5000;

    private static final URLConnectionTem INSTANCE = new URLConnectionTem();

    public static URLConnectionTem getHttp() {
        return INSTANCE;
    }

    /** Appends query (starting with "?") to the configuration URL and returns the response body. */
    public String getRequset(String query) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(ServerUrls.getVersionPrefix() + "/splash/config" + query);
            String server = FbAppConfig.getServer();
            if (server == null) {
                connection = (HttpURLConnection) url.openConnection();
            } else {
                URL target = new URL(server);
                connection = (HttpURLConnection) new URL(target.getProtocol(), target.getHost(), target.getPort(),
                        url.getFile()).openConnection();
                connection.setRequestProperty("X-Original-Host", url.getHost());
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.leQwQ("request failed: " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

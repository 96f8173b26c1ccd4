package com.star.masklibrary;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ServerUrls;

/**
 * Plain GET requests to the splash configuration endpoint of the app's server. A failed request
 * answers an empty string, which the caller treats as "no configuration".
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
            connection = (HttpURLConnection) url.openConnection();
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

// Stand-in for the Tencent cloud short-video uploader: the cloud is not reachable here, so the
// stand-in's sign is the address to upload to (the back end stand-in's), and publishing posts the
// video file there on a thread of its own, reporting progress and then the result (the video id
// that the answer names) on the main thread, as the SDK does.
package com.tencent.ugcupload.demo.videoupload;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TXUGCPublish {
    private final Context context;
    private final String customKey;
    /** The listener is called on the context's main thread. */
    private final Handler handler;
    private volatile TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context, String customKey) {
        this.context = context;
        this.customKey = customKey;
        this.handler = new Handler(context.getMainLooper());
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Returns 0 when publishing started (a readable file and an http sign), else an error code. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        File file = param.videoPath == null ? null : new File(param.videoPath);
        if (file == null || !file.isFile()) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_FILE_NOT_FOUND;
        }
        if (param.signature == null || !param.signature.startsWith("http")) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_UNAVAILABLE;
        }
        new Thread(() -> upload(param.signature, file), "ugc-upload").start();
        return 0;
    }

    private void upload(String address, File file) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            long total = file.length();
            connection.setFixedLengthStreamingMode(total);
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    long uploaded = sent;
                    handler.post(() -> {
                        TXUGCPublishTypeDef.ITXVideoPublishListener l = listener;
                        if (l != null) {
                            l.onPublishProgress(uploaded, total);
                        }
                    });
                }
            }
            int status = connection.getResponseCode();
            if (status != 200) {
                result.retCode = status;
                result.descMsg = "upload answered " + status;
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                result.retCode = 0;
                result.descMsg = "ok";
                result.videoId = new JSONObject(body.toString("UTF-8")).getString("videoId");
            }
        } catch (Exception e) {
            result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_UNAVAILABLE;
            result.descMsg = String.valueOf(e);
        }
        handler.post(() -> {
            TXUGCPublishTypeDef.ITXVideoPublishListener l = listener;
            if (l != null) {
                l.onPublishComplete(result);
            }
        });
    }

    /** Stops reporting: a cancelled upload's result reaches no one. */
    public void canclePublish() {
        listener = null;
    }
}

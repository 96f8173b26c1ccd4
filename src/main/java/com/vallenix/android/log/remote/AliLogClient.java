/*
 * Uploads log entries to the Aliyun Log Service from one shared instance. Each send is queued on a
 * single background thread, which on first use fetches temporary credentials, project and store
 * names from a token endpoint over HTTP and builds the SLS client from them. Debug entries go to
 * the debug store and info entries to the info store. Failed uploads are queued again on the same
 * thread up to the retry limit, and an authorization failure drops the client so the next attempt
 * fetches fresh credentials first.
 */
package com.vallenix.android.log.remote;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.sdk.LogException;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.ClientConfiguration;
import unnamed.SlsClient;
import unnamed.StsCredentialProvider;
import unnamed.UploadCallback;
import unnamed.LogContent;
import unnamed.PutLogsRequest;
import unnamed.PutLogsResult;

public class AliLogClient {

    private static final String TAG = AliLogClient.class.getSimpleName();
    private static volatile AliLogClient instance;

    private SlsClient client;
    private AliTokenData tokenData;
    /**
     * One worker thread runs every uploadLog call, including retries and client resets, so client
     * and tokenData are only read and written there.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private int maxRetries = 2;

    private AliLogClient() {
    }

    /**
     * Double-checked locking over the volatile field: threads that see a non-null instance skip
     * the lock, and only early callers contend to create it.
     */
    public static AliLogClient getInstance() {
        if (instance == null) {
            synchronized (AliLogClient.class) {
                if (instance == null) {
                    instance = new AliLogClient();
                }
            }
        }
        return instance;
    }

    public void sendDebugLog(final LogContent content) {
        submitLog(content, true);
    }

    public void sendInfoLog(final LogContent content) {
        submitLog(content, false);
    }

    private void submitLog(final LogContent content, final boolean isDebug) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Each entry starts its own counter at zero, shared by all its retries through the
                // callbacks.
                uploadLog(content, isDebug, new AtomicInteger(0));
            }
        });
    }

    private void uploadLog(final LogContent content, final boolean useDebugStore, final AtomicInteger retryCount) {
        // A null client means either first use or a reset after an authorization failure, so
        // credentials are fetched again here; if fetching fails, the entry is dropped without
        // retry.
        if (client == null) {
            initClient();
        }
        if (client == null) {
            return;
        }
        try {
            // tokenData is assigned together with the client in initClient, so it is set whenever
            // a client exists here.
            String logStore = useDebugStore ? tokenData.getDebugLogStore() : tokenData.getInfoLogStore();
            client.putLogs(new PutLogsRequest(tokenData.getProject(), logStore, content),
                    new UploadCallback<PutLogsRequest, PutLogsResult>() {
                        @Override
                        public void onFailure(final PutLogsRequest request, final LogException e) {
                            Log.e(TAG, String.format("log uploader fail code:%s, message:%s",
                                    e.getErrorCode(), e.getErrorMessage()));
                            // An InvalidAccessKeyId code or an HTTP 401 marks the credentials as
                            // rejected.
                            final boolean unAuthorized = e != null &&
                                    ("InvalidAccessKeyId".equals(e.getErrorCode()) || e.responseCode == 401);
                            // The reset and retry are handed back to the worker thread rather than
                            // run inside the callback, keeping client changes and uploads on that
                            // one thread.
                            executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (unAuthorized) {
                                        // Clearing the client makes the retried uploadLog fetch
                                        // new credentials before sending.
                                        client = null;
                                    }
                                    int retry = retryCount.incrementAndGet();
                                    // With maxRetries of 2, the first failure raises the count to
                                    // 1 and retries, and the second raises it to 2 and stops, so
                                    // each entry gets at most two attempts.
                                    if (retry < maxRetries) {
                                        uploadLog(content, useDebugStore, retryCount);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(PutLogsRequest request, PutLogsResult result) {
                        }
                    });
        } catch (LogException e) {
            // A LogException thrown while submitting is only printed; this path starts no retry.
            e.printStackTrace();
        }
    }

    private void initClient() {
        // Blocks the worker thread for the HTTP request, up to the 10-second timeouts set in
        // fetchToken.
        AliTokenData tokenData = fetchToken("https://login.example/android/getalitoken");
        if (tokenData == null) {
            return;
        }
        this.tokenData = tokenData;
        client = new SlsClient(tokenData.getEndPoint(), new StsCredentialProvider(tokenData.getAccessKeyID(),
                tokenData.getAccessKeySecret(), tokenData.getSecurityToken()), new ClientConfiguration());
    }

    private AliTokenData fetchToken(final String url) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();

        try {
            Response response = httpClient.newCall(request).execute();
            // Only a 200 response is parsed, with fastjson mapping the JSON body onto
            // AliTokenData's fields; any other status, or any exception including a parse error,
            // yields null.
            if (response.code() == 200) {
                return JSONObject.parseObject(response.body().string(), AliTokenData.class);
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, String.format("log get alitoken fail code:%s, message:%s", e, e.getMessage()));
        }
        return null;
    }

    /**
     * Target of the token response parse, so its field names must match the JSON keys the endpoint
     * returns.
     */
    static class AliTokenData implements Serializable {
        // 阿里的
        private String accessKeyID;
        private String accessKeySecret;
        private String securityToken;
        private String endPoint;
        private String project;
        private String infoLogStore;
        private String debugLogStore;

        private long effectiveTime;

        private AliTokenData() {
        }

        public String getAccessKeyID() {
            return accessKeyID;
        }

        public void setAccessKeyID(String accessKeyID) {
            this.accessKeyID = accessKeyID;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String getEndPoint() {
            return endPoint;
        }

        public void setEndPoint(String endPoint) {
            this.endPoint = endPoint;
        }

        public String getProject() {
            return project;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public String getInfoLogStore() {
            return infoLogStore;
        }

        public void setInfoLogStore(String infoLogStore) {
            this.infoLogStore = infoLogStore;
        }

        public String getDebugLogStore() {
            return debugLogStore;
        }

        public void setDebugLogStore(String debugLogStore) {
            this.debugLogStore = debugLogStore;
        }

        public long getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(long effectiveTime) {
            this.effectiveTime = effectiveTime;
        }
    }
}

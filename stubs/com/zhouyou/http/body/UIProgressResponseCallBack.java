// Stand-in for EasyHttp's UIProgressResponseCallBack: upload progress delivered on the main thread.
package com.zhouyou.http.body;

import android.os.Handler;
import android.os.Looper;

public abstract class UIProgressResponseCallBack {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void onResponseProgress(final long bytesWritten, final long contentLength, final boolean done) {
        handler.post(() -> onUIResponseProgress(bytesWritten, contentLength, done));
    }

    public abstract void onUIResponseProgress(long bytesRead, long contentLength, boolean done);
}

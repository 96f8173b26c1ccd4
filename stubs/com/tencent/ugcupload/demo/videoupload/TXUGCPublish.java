// Stand-in for the Tencent cloud short-video uploader: the upload service is not reachable here,
// so publishing never starts and publishVideo returns an error code.
package com.tencent.ugcupload.demo.videoupload;

import android.content.Context;

public class TXUGCPublish {
    private final Context context;
    private final String customKey;
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context, String customKey) {
        this.context = context;
        this.customKey = customKey;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Returns 0 when publishing started; here it never starts. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        return TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_UNAVAILABLE;
    }

    public void canclePublish() {
        listener = null;
    }
}

// Stand-in for the Tencent cloud short-video upload types.
package com.tencent.ugcupload.demo.videoupload;

public class TXUGCPublishTypeDef {

    public static final int PUBLISH_RESULT_UPLOAD_UNAVAILABLE = 1001;
    public static final int PUBLISH_RESULT_FILE_NOT_FOUND = 1002;

    /**
     * Unlike the SDK's param, this one has no cover path.
     */
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}

/*
 * Uploads a recorded video through the TXUGCPublish library after fetching an upload signature.
 * upload subscribes to the signature request on the io scheduler, handleSign checks the response
 * and reports the start, and publish starts the upload and wires its listener to the
 * UploadCallback. Uploads that have started are kept in publishers by local video path until they
 * complete or are canceled, which is what isPublishing and cancelPublish read.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import com.blankj.utilcode.util.Utils;
import com.vallenix.android.business.recorder.upload.UploadSign;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 录音视频上传腾讯云管理
 */
public class VideoUploadManager {

    /**
     * All four methods default to doing nothing, so callers override only the events they need;
     * fileId is the one from the upload signature.
     */
    public interface UploadCallback {
        /**
         * 开始上传
         *
         * @param fileId 上传文件id
         */
        default void onUploadStart(String fileId) {

        }

        /**
         * 上传进度
         *
         * @param fileId            上传的文件id
         * @param uploadedSize      已经上传的字节数
         * @param totalUploadedSize 总共要上传的字节数
         */
        default void onUploadProgress(String fileId, long uploadedSize, long totalUploadedSize) {

        }

        /**
         * 上传成功
         *
         * @param fileId  上传的文件id
         * @param videoId 上传成功文件对应的视频id
         */
        default void onUploadSuccess(String fileId, String videoId) {

        }


        /**
         * 上传失败
         */
        default void onUploadFail(String fileId) {

        }
    }

    private static volatile VideoUploadManager instance;

    /**
     * Keyed by local video path, it holds each upload whose publishVideo call returned 0 until it
     * completes or is canceled. A second upload of the same path replaces the first entry.
     */
    Map<String, TXUGCPublish> publishers = new ConcurrentHashMap<>();

    private VideoUploadManager() {

    }

    public static VideoUploadManager getInstance() {
        if (instance == null) {
            synchronized (VideoUploadManager.class) {
                if (instance == null) {
                    instance = new VideoUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查面签请求并上传到腾讯云
     *
     * @param req         面签请求
     * @param videoPath   上传的本地视频文件路径
     * @param callback    视频上传回调
     */
    public void upload(Observable<BaseRsp<UploadSign>> req, String videoPath, UploadCallback callback) {

        // The Boolean result is ignored. Outcomes reach the caller only through UploadCallback,
        // and an error in the chain goes to the observer's error path.
        req.flatMap(it -> handleSign(callback, videoPath, it))
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onData(Boolean isSuccess) {

                    }
                });
    }

    private ObservableSource handleSign(UploadCallback callback, String videoPath, BaseRsp<UploadSign> baseRsp) throws Exception {

        // Any code other than 1 ends the stream with an error and calls no UploadCallback method.
        if (baseRsp.getCode() != 1) {
            return Observable.error(new Throwable());
        }

        UploadSign uploadSign = baseRsp.getData();
        if (callback != null) {
            callback.onUploadStart(uploadSign.fileId);
        }
        return createPublishObservable(uploadSign, videoPath, callback);
    }

    public void cancelPublish(String videoPath) {
        if (publishers.containsKey(videoPath)) {
            TXUGCPublish txugcPublish = publishers.get(videoPath);
            // Cancels the running upload and forgets it; no UploadCallback method is called here.
            txugcPublish.canclePublish();
            publishers.remove(videoPath);
            AliLogUploader.getInstance().log("QqCloudUploader", null, String.format("publish video %s complete pause", videoPath));
        }
    }

    public boolean isPublishing(String videoPath) {
        return publishers.containsKey(videoPath);
    }


    public Observable<Boolean> createPublishObservable(final UploadSign sign, final String videoPath, final UploadCallback callback) {
        // Deferred: the upload starts only when the observable is subscribed, once per
        // subscription.
        return Observable.create(emitter -> publish(sign, callback, videoPath, emitter));
    }

    private void publish(UploadSign uploadSign, UploadCallback callback, String videoPath, ObservableEmitter emitter) throws Exception {
        try {
            TXUGCPublish txugcPublish = new TXUGCPublish(Utils.getApp(), uploadSign.fileId);
            txugcPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                @Override
                public void onPublishProgress(long uploadBytes, long totalBytes) {
                    if (callback != null) {
                        callback.onUploadProgress(uploadSign.fileId, uploadBytes, totalBytes);
                    }
                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult txPublishResult) {
                    // Removed first so isPublishing turns false before the callbacks run; a
                    // retCode of 0 means success.
                    publishers.remove(videoPath);
                    boolean success = (txPublishResult.retCode == 0);
                    AliLogUploader.getInstance().log("QqCloudUploader", null, String.format("publish video %s complete %s, %s", videoPath, txPublishResult.retCode, txPublishResult.descMsg));
                    if (success) {
                        if (callback != null) {
                            callback.onUploadSuccess(uploadSign.fileId, txPublishResult.videoId);
                        }
                    } else {
                        LogUtils.error("QqCloudUploader", "qq cloud upload fail:" + txPublishResult.descMsg);
                        if (callback != null) {
                            callback.onUploadFail(uploadSign.fileId);
                        }
                    }
                }
            });

            TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
            param.signature = uploadSign.sign;
            param.videoPath = videoPath;

            AliLogUploader.getInstance().log("QqCloudUploader", null, String.format("publish video %s start", videoPath));
            // A return of 0 only means the upload started; its outcome arrives later in
            // onPublishComplete.
            int ret = txugcPublish.publishVideo(param);

            if (ret != 0) {
                LogUtils.error("QqCloudUploader", "qq cloud upload fai:" + ret);
                AliLogUploader.getInstance().log("QqCloudUploader", null, String.format("publish video %s fail %s", videoPath, ret));
                if (callback != null) {
                    callback.onUploadFail(uploadSign.fileId);
                }
            } else {
                // Only started uploads are tracked, so isPublishing never reports a refused start.
                publishers.put(videoPath, txugcPublish);
            }

            // Emits whether the start succeeded and completes at once, without waiting for the
            // upload to finish.
            emitter.onNext(ret == 0);
            emitter.onComplete();
        } catch (Exception e) {
            // Any exception during setup or start errors the stream unless it was disposed, and
            // also reports onUploadFail.
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
            if (callback != null) {
                callback.onUploadFail(uploadSign.fileId);
            }
        }
    }
}

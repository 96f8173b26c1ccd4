/*
 * Drives uploading of a question's images and audio, saving a draft and publishing it for one
 * reservation. Progress goes to observers through statusLiveData as UploadStatus code and message
 * pairs, while per-file results build up in the imageStatuses and audioStatuses lists. Image
 * upload has two steps: uploadImages asks the server for one signed upload URL per image, then
 * uploadImageFiles PUTs the files one after another on a background thread. Audio goes through
 * VideoUploadManager, whose callbacks create, update and finish an UploadAudioStatus keyed by
 * upload media id, and a successful upload is then reported to the server with saveAudioResult.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.lifecycle.LiveData;

import com.vallenix.android.business.recorder.upload.UploadSign;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.one_to_one.question.data.QuestionRequest;
import com.vallenix.android.one_to_one.question.upload.UploadAudioStatus;
import com.vallenix.android.one_to_one.question.upload.UploadImageSign;
import com.vallenix.android.one_to_one.question.upload.UploadImageStatus;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class QuestionUploadViewModel2 extends BaseViewModel {
    /**
     * Holds the latest operation status; codes posted here are 2, 11 and 12 for image upload, 3
     * for sign failure, 32 and 33 for audio, 41 to 43 for draft saving and 51 to 53 for
     * publishing.
     */
    private LiveSubject<UploadStatus> statusLiveData = new LiveSubject<>();
    /**
     * Grows with each finished image batch; created lazily by getImageStatuses.
     */
    private LiveSubject<List<UploadImageStatus>> imageStatuses = new LiveSubject<>();
    /**
     * One entry per audio upload, matched by upload media id.
     */
    private LiveSubject<List<UploadAudioStatus>> audioStatuses = new LiveSubject<>();


    public LiveData<UploadStatus> getStatus() {
        return statusLiveData;
    }

    /**************************************** 图片上传操作 ****************************************/

    public LiveSubject<List<UploadImageStatus>> getImageStatuses() {
        // Creates an empty list on first access so callers and upload callbacks can add to it;
        // uploadImageFiles needs this to have run, since it reads the list without a null check.
        if (imageStatuses.getValue() == null) {
            List<UploadImageStatus> imageStatuses = new ArrayList<>();
            this.imageStatuses.setValue(imageStatuses);
        }
        return imageStatuses;
    }

    public LiveSubject<List<UploadAudioStatus>> getAudioStatuses() {
        // Same lazy creation for audio; the audio helpers below always go through this getter, so
        // they never see a null list.
        if (audioStatuses.getValue() == null) {
            List<UploadAudioStatus> audioStatuses = new ArrayList<>();
            this.audioStatuses.setValue(audioStatuses);
        }
        return audioStatuses;
    }

    public void uploadImages(long reservationId, List<Image> images) {
        Observable<List<UploadImageSign>> observable2 =
                requestImageUploadSigns(reservationId, CollectionUtils2.isEmpty(images) ? 0 : images.size());
        observable2.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<UploadImageSign>>() {
                    @Override
                    public void onNext(List<UploadImageSign> signList) {
                        super.onNext(signList);
                        // Code 2 is posted once the signs arrive, before any file upload starts.
                        postStatus(2, "");
                        uploadImageFiles(images, signList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Server-side failures carry their message into the status text; other
                        // errors go to the base observer first and get a generic text.
                        if (e instanceof ApiFailException) {
                            postStatus(3, "获取图片签名失败 " + ((ApiFailException) e).getMsg());
                        } else {
                            super.onError(e);
                            postStatus(3, "获取图片签名失败");
                        }
                    }
                });
    }


    public void uploadImageFiles(List<Image> images, List<UploadImageSign> signList) {
        Observable<List<UploadImageStatus>> observable2 =
                NetworkCalls.requestAsync(() -> {
                    return uploadImagesSequentially(images, signList);
                });

        observable2.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<UploadImageStatus>>() {
                    @Override
                    public void onNext(List<UploadImageStatus> statuses) {
                        super.onNext(statuses);
                        // New results are appended to the existing list and the same list is set
                        // again, so earlier batches stay and observers are notified.
                        List<UploadImageStatus> value = imageStatuses.getValue();
                        value.addAll(statuses);
                        imageStatuses.setValue(value);
                    }
                });
    }

    // 利用一个线程来串行上传图片
    private List<UploadImageStatus> uploadImagesSequentially(List<Image> images,
                                                             List<UploadImageSign> signList) throws Exception {
        // Only as many images as signs are uploaded, so 5 images with 3 signs upload images 0 to
        // 2; the i-th image always uses the i-th sign.
        List<UploadImageStatus> statuses = new ArrayList<>();

        for (int i = 0; i < Math.min(images.size(), signList.size()); i++) {
            Image image = images.get(i);
            String msg = String.format(Locale.CHINA, "正在上传第%d张图片", i + 1);
            // This loop runs on a background thread, so each status is posted through the
            // main-thread scheduler; code 11 carries a 1-based counter in its text.
            AndroidSchedulers.mainThread().scheduleDirect(() -> postStatus(11, msg));

            // Uploads block one at a time, so the order of statuses matches the order of images.
            UploadImageStatus status = uploadImage(image, signList.get(i));
            if (status != null) {
                statuses.add(status);
            }
        }

        // Code 12 follows the last upload whatever the individual results were.
        AndroidSchedulers.mainThread().scheduleDirect(() -> postStatus(12, ""));
        return statuses;
    }

    // upload
    private UploadImageStatus uploadImage(Image image, UploadImageSign sign) {
        // Each image gets its own request, aimed at its signed URL and carrying the local file at
        // the image's path.
        FileUploadRequest2 request = new FileUploadRequest2(sign.getResourceUploadUrl());
        request.setFile(new File(image.getPath()));

        UploadImageStatus status = new UploadImageStatus();
        status.setImage(image);
        status.setResourceId(sign.getResourceId());
        try {
            // A thrown error is recorded as a failed status instead of propagating, so one failed
            // image does not stop the rest of the batch.
            request.syncCall(null);
            status.setUploadSuccess(true);
        } catch (Exception e) {
            status.setUploadSuccess(false);
        }
        return status;
    }

    /**************************************** 问题保存操作 ****************************************/


    public void saveDraft(final QuestionRequest request) {
        // Posted on the calling thread before the request starts; the outcome arrives later as 42
        // or 43.
        postStatus(41, "正在保存草稿");
        NetworkCalls.requestAsync(() -> {
            return requestSaveDraft(request);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        super.onNext(result);
                        if (result) {
                            postStatus(42, "保存成功");
                        } else {
                            postStatus(43, "保存失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same error split as for image signs: a server message is appended to the
                        // failure text.
                        if (e instanceof ApiFailException) {
                            postStatus(43, "保存失败 " + ((ApiFailException) e).getMsg());
                        } else {
                            super.onError(e);
                            postStatus(43, "保存失败");
                        }
                    }
                });
    }

    private static Boolean requestSaveDraft(QuestionRequest request) throws Exception {
        String url = String.format("%s/one2one/user_reservations/questions/save",
                ServerUrls.getVersionPrefix());
        // The draft goes out as the request's own JSON and the server answers with a Boolean.
        return NetworkCalls.requestForm(url, request.writeJson(), Boolean.class);
    }


    /**************************************** 提交操作 ****************************************/

    public void submitQuestion(final long reservationId) {
        // Posts 51 now, then 52 on a true reply, or 53 on a false reply or an error.
        postStatus(51, "正在提交");
        NetworkCalls.requestAsync(() -> {
            return requestSubmit(reservationId);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        super.onNext(result);
                        if (result) {
                            postStatus(52, "");
                        } else {
                            postStatus(53, "提交失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiFailException) {
                            postStatus(53, "提交失败 " + ((ApiFailException) e).getMsg());
                        } else {
                            super.onError(e);
                            postStatus(53, "提交失败");
                        }

                    }
                });
    }

    private static Boolean requestSubmit(long reservationId) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("reservation_id", reservationId);
        String url = String.format("%s/one2one/user_reservations/questions/publish",
                ServerUrls.getVersionPrefix());
        // The reservation id goes in the params, with an empty JSON object "{}" as the body.
        return NetworkCalls.requestTyped(url, params, "{}", Boolean.class);
    }

    private Observable<List<UploadImageSign>> requestImageUploadSigns(final long reservationId,
                                                                       final int count) {
        // Deferred so the network call runs on whatever scheduler the subscriber picks;
        // uploadImages uses io.
        return NetworkCalls.requestAsync(() -> {
            return fetchImageUploadSigns(reservationId, count);
        });
    }

    private static List<UploadImageSign> fetchImageUploadSigns(final long reservationId,
                                                               final int count) throws Exception {
        String url = String.format("%s/one2one/user_reservations/questions/image_upload_urls",
                ServerUrls.getVersionPrefix());

        RequestParams params = new RequestParams();
        params.addParam("reservation_id", reservationId);
        // upload_count tells the server how many signed URLs to return; uploadImagesSequentially
        // copes with a sign list of any length.
        params.addParam("upload_count", count);
        return NetworkCalls.requestList(url, params, UploadImageSign.class);
    }



    /**************************************** 音频上传操作 ****************************************/


    public void uploadAudio(final long reservationId, final String audioPath, final int duration) {
        // The sign request Observable is passed to VideoUploadManager together with the file path;
        // all later updates arrive through this callback, keyed by upload media id.
        VideoUploadManager.getInstance().upload(requestUploadSign(reservationId), audioPath,
                new VideoUploadManager.UploadCallback() {
                    @Override
                    public void onUploadStart(String uploadMediaId) {
                        // The status is created at start, so the progress, success and failure
                        // callbacks can find it by media id; a callback for an unknown id changes
                        // no status.
                        UploadAudioStatus audioStatus = new UploadAudioStatus();
                        audioStatus.setAudioPath(audioPath);
                        audioStatus.setDuration(duration);
                        audioStatus.setUploadMediaId(uploadMediaId);
                        updateAudioStatus(audioStatus);
                    }

                    @Override
                    public void onUploadProgress(String uploadMediaId, long uploadedBytes, long totalBytes) {
                        // Progress is a fraction from 0 to 1, for example 512 of 2048 bytes gives
                        // 0.25; a totalBytes of 0 gives NaN or infinity rather than an exception.
                        double progress = uploadedBytes * 1.0 / totalBytes;
                        UploadAudioStatus audioStatus = findAudioStatus(uploadMediaId);
                        if (audioStatus != null) {
                            audioStatus.setProgress(progress);
                            updateAudioStatus(audioStatus);
                        }
                    }

                    @Override
                    public void onUploadSuccess(String uploadMediaId, String clientCloudFileId) {
                        UploadAudioStatus audioStatus = findAudioStatus(uploadMediaId);
                        if (audioStatus != null) {
                            audioStatus.setUploadMediaId(uploadMediaId);
                            audioStatus.setClientCloudFileId(clientCloudFileId);
                            // Success pins progress to 1 and stores the cloud file id that
                            // saveAudioResult sends to the server.
                            audioStatus.setProgress(1);
                            audioStatus.setUploadSuccess(true);
                            updateAudioStatus(audioStatus);
                        }
                        // The server is told about the upload even when no local status was found
                        // for this id.
                        saveAudioResult(reservationId, uploadMediaId, clientCloudFileId);
                        postStatus(32, "");
                    }

                    @Override
                    public void onUploadFail(String uploadMediaId) {
                        postStatus(33, "上传音频失败");
                        UploadAudioStatus audioStatus = findAudioStatus(uploadMediaId);
                        if (audioStatus != null) {
                            // A progress of -1 marks the failed upload in the list.
                            audioStatus.setProgress(-1);
                            updateAudioStatus(audioStatus);
                        }
                    }
                });
    }

    /**
     * Linear search by media id; returns null when nothing matches.
     */
    private UploadAudioStatus findAudioStatus(String uploadMediaId) {
        List<UploadAudioStatus> statuses = getAudioStatuses().getValue();
        for (UploadAudioStatus status : statuses) {
            if (status.getUploadMediaId().equals(uploadMediaId)) {
                return status;
            }
        }
        return null;
    }

    private void updateAudioStatus(UploadAudioStatus uploadAudioStatus) {
        // An existing entry is merged through update, a new one is appended; the same list is set
        // again either way so observers refresh.
        List<UploadAudioStatus> statuses = getAudioStatuses().getValue();
        UploadAudioStatus status = findAudioStatus(uploadAudioStatus.getUploadMediaId());
        if (status == null) {
            statuses.add(uploadAudioStatus);
            this.audioStatuses.setValue(statuses);
        } else {
            status.update(uploadAudioStatus);
            this.audioStatuses.setValue(statuses);
        }
    }

    public void removeAudioStatus(UploadAudioStatus removedStatus) {
        List<UploadAudioStatus> statuses = getAudioStatuses().getValue();
        // Removes every entry with the same audio path rather than matching by media id, and does
        // not set the value again, so observers see the change only on the next update.
        Iterator<UploadAudioStatus> iterator = statuses.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getAudioPath().equals(removedStatus.getAudioPath())) {
                iterator.remove();
            }
        }
    }

    private Observable<BaseRsp<UploadSign>> requestUploadSign(long reservationId) {
        // The versioned path with a trailing slash is the Retrofit base URL for UploadSignApi;
        // notranscode is sent as true.
        return RetrofitManager.getInstance()
                .getService(UploadSignApi.getVersionedPath(), UploadSignApi.class)
                .getMediaUploadSign(reservationId, true);
    }

    public void saveAudioResult(final long reservationId, final String uploadMediaId, final String cloudFileId) {
        NetworkCalls.requestAsync(() -> {
            return requestSaveAudioResult(reservationId, uploadMediaId, cloudFileId);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        super.onNext(result);
                        // Marks the save as successful whenever a reply arrives, without looking
                        // at its Boolean value.
                        UploadAudioStatus status = findAudioStatus(uploadMediaId);
                        if (status != null) {
                            status.setSaveResultSuccess(true);
                            updateAudioStatus(status);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    private static Boolean requestSaveAudioResult(long reservationId, String uploadMediaId,
                                                  String clientCloudFileId) throws Exception {
        String url = String.format("%s/one2one/user_reservations/questions/save_audio_result",
                ServerUrls.getVersionPrefix());
        RequestParams params = new RequestParams();
        params.addParam("reservation_id", reservationId);
        params.addParam("upload_media_id", uploadMediaId);
        params.addParam("client_cloud_file_id", clientCloudFileId);
        // Same request shape as requestSubmit: values in the params and "{}" as the body.
        return NetworkCalls.requestTyped(url, params, "{}", Boolean.class);
    }

    /**
     * 更新操作状态
     *
     * @param code    消息代码
     * @param message 消息
     */
    private void postStatus(int code, String message) {
        // Each call sends a new UploadStatus object, so observers never see an earlier status
        // changed in place.
        UploadStatus uploadStatus = new UploadStatus();
        uploadStatus.setCode(code);
        uploadStatus.setMessage(message);
        statusLiveData.setValue(uploadStatus);
    }

}

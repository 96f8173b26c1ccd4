/*
 * Submits an answer that has pictures attached, in two stages. First each image is compressed and
 * uploaded one at a time to get a picture id. Then the collected ids are set on the answer
 * request, which is posted as a form. Progress text, the Boolean result and any error go to three
 * LiveSubjects, which the screen reads through the LiveData getters. If an image fails to
 * compress, only that image is dropped; any other exception ends the chain and goes to the error
 * stream.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import android.util.Pair;

import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.question.data.AnswerRequest;
import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.pickimage.Image;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;

public class AnswerSubmitViewModel extends BaseViewModel {
    private LiveSubject<Boolean> submitSuccess = new LiveSubject<>();
    private LiveSubject<Throwable> errorData = new LiveSubject<>();
    private LiveSubject<String> progressText = new LiveSubject<>();

    public LiveData<Boolean> getSubmitSuccess() {
        return submitSuccess;
    }

    public LiveData<Throwable> getError() {
        return errorData;
    }

    public LiveData<String> getProgress() {
        return progressText;
    }

    /**
     * The submit step starts only after uploadImages emits its id list. With an empty image list,
     * the answer is still posted with an empty id list.
     */
    public void submitAnswer(AnswerRequest answerRequest, List<Image> images) {
        uploadImages(images)
                .flatMap(ids -> uploadAndSubmit(answerRequest, ids))
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object result) {
                        // The chain is untyped, so the submit result is cast back to Boolean
                        // before it is published.
                        onSubmitted((Boolean) result);
                    }

                    public void onSubmitted(Boolean result) {
                        super.onNext(result);
                        submitSuccess.emit(result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        errorData.emit(error);
                    }
                });
    }

    /**
     * Sets the picture ids on the caller's own request object. The form post runs when flatMap
     * calls this function, and its decoded result is wrapped in Observable.just.
     */
    private static ObservableSource uploadAndSubmit(AnswerRequest answerRequest, List ids) throws Exception {
        answerRequest.setPicIds(ids);
        return Observable.just(NetworkCalls.requestForm(WebAppUrlBuilder.buildUrl("/qa/task/answer/submit"), JsonUtils.toJson(answerRequest), Boolean.class));
    }

    private Observable<List<Long>> uploadImages(List<Image> images) {
        return NetworkCalls.requestAsync(() -> {
            return uploadAllImages(images);
        });
    }

    /**
     * Uploads run strictly in order. For three images, the progress text shows index 1, 2, then 3,
     * each just before that upload starts. Null ids are skipped, so the list can be shorter than
     * images.
     */
    private List uploadAllImages(List<Image> images) throws Exception {
        List<Long> imagedIds = new LinkedList<>();
        for (int i = 0; i < images.size(); i++) {
            Image img = images.get(i);
            progressText.emit(String.format(Locale.CHINA, "正在上传第%d张图片", i + 1));
            Long imgId = uploadImage(img);
            if (imgId != null) {
                imagedIds.add(imgId);
            }
        }

        return imagedIds;
    }

    private Long uploadImage(Image image) throws RequestAbortedException, ApiException {
        Pair<String, MediaType> compressedImage = null;
        try {
            compressedImage = PostImageCompressor.compressImage(image);
        } catch (IOException ignore) {
            // A compression IOException yields null, and the caller drops that image without
            // failing the submit.
            return null;
        }
        MultipartApi<Long> req = new MultipartApi<Long>(WebAppUrlBuilder.buildUrl("/picture/upload"), RequestParams.EMPTY_FORM_INSTANCE) {
            @Override
            public Long decodeResponse(String responseString) throws DecodeResponseException {
                return parseId(responseString);
            }

            @Override
            public void onSuccess(Long result) {
                onUploaded(result);
            }

            protected Long parseId(String responseString) {
                // Decodes twice: first the body as a Response, then its data field as text parsed
                // to Long. For example, data 42 becomes "42", then 42L.
                return JsonUtils.fromJson(JsonUtils.fromJson(responseString, Response.class).getData().toString(), Long.class);
            }

            protected void onUploaded(Long imageId) {
            }
        };
        // The Pair gives the compressed file's path (first) and its media type (second), sent in
        // the multipart field imageFile.
        req.addFile("imageFile", new File(compressedImage.first), compressedImage.second);
        return req.syncCall(null);
    }
}

package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import android.util.Pair;

import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.question.data.QuestionRequest;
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

public class QuestionUploadViewModel extends BaseViewModel {
    private LiveSubject<Question> questionData = new LiveSubject<>();
    private LiveSubject<Throwable> errorData = new LiveSubject<>();
    private LiveSubject<String> progressText = new LiveSubject<>();

    public LiveData<Question> getQuestionData() {
        return questionData;
    }

    public LiveData<Throwable> getError() {
        return errorData;
    }

    public LiveData<String> getProgress() {
        return progressText;
    }

    /**
     * Uploads images one by one, then submits the question with the collected ids. Any upload or
     * submit failure ends in onError. An empty image list still submits, with no ids.
     */
    public void submitQuestion(QuestionRequest questionRequest, List<Image> images) {
        uploadImages(images)
                .flatMap(ids -> uploadAndSubmit(questionRequest, ids))
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object result) {
                        onSubmitted((Question) result);
                    }

                    // The base observer runs first, then observers of getQuestionData see the
                    // created question.
                    public void onSubmitted(Question result) {
                        super.onNext(result);
                        questionData.emit(result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        errorData.emit(error);
                    }
                });
    }

    /**
     * Writes the picture ids into the caller's request object. The upload request runs at once
     * when flatMap calls this; Observable.just only wraps the finished result.
     */
    private static ObservableSource uploadAndSubmit(QuestionRequest questionRequest, List ids) throws Exception {
        questionRequest.setPicIds(ids);
        return Observable.just(NetworkCalls.requestForm(WebAppUrlBuilder.buildUrl("/qa/upload"), JsonUtils.toJson(questionRequest), Question.class));
    }

    private Observable<List<Long>> uploadImages(List<Image> images) {
        return NetworkCalls.requestAsync(() -> {
            return uploadAllImages(images);
        });
    }

    /**
     * Progress counts from 1, so the first image reports 1. Images whose compression fails are
     * skipped, so the id list can be shorter than the image list.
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

    /**
     * Returns null only when compression throws IOException. Request failures propagate as
     * exceptions.
     */
    private Long uploadImage(Image image) throws RequestAbortedException, ApiException {
        Pair<String, MediaType> compressedImage = null;
        try {
            compressedImage = PostImageCompressor.compressImage(image);
        } catch (IOException ignore) {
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

            // The response envelope is decoded first. Its data is then serialised again through
            // toString and parsed as the Long id.
            protected Long parseId(String responseString) {
                return JsonUtils.fromJson(JsonUtils.fromJson(responseString, Response.class).getData().toString(), Long.class);
            }

            // Empty hook; the id reaches the caller through syncCall's return value.
            protected void onUploaded(Long imageId) {
            }
        };
        req.addFile("imageFile", new File(compressedImage.first), compressedImage.second);
        // Blocks the calling thread until the upload finishes.
        return req.syncCall(null);
    }
}

/*
 * Backs a post-creation screen for one community. It lazily loads the community's tags. It submits
 * a post by first uploading the picked images one by one, then sending the post with the returned
 * picture ids. Results are published through LiveSubject holders: the tags, the created post,
 * submit errors, and a progress line naming the image being uploaded. A submit runs uploadImages
 * and then uploadPost through flatMap, so the post request is sent only after every image has been
 * tried.
 */
package unnamed;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.vallenix.android.moment.post.create.PostRequest;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostTag;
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

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import okhttp3.MediaType;

public class PostCreateViewModel extends ViewModel {
    private LiveSubject<List<PostTag>> tagsLiveData = new LiveSubject<>();
    private LiveSubject<Post> postLiveData = new LiveSubject<>();
    private LiveSubject<Throwable> errorLiveData = new LiveSubject<>();
    private LiveSubject<String> uploadProgress = new LiveSubject<>();
    private final int communityId;

    public PostCreateViewModel(int communityId) {
        this.communityId = communityId;
    }

    public LiveData<List<PostTag>> getTags() {
        // Tags load only while no value is set, so each call made before the first response
        // arrives starts another request.
        if (tagsLiveData.getValue() == null) {
            loadTags();
        }
        return tagsLiveData;
    }

    public LiveData<Post> getPost() {
        return postLiveData;
    }

    public LiveData<Throwable> getError() {
        return errorLiveData;
    }

    public LiveData<String> getUploadProgress() {
        return uploadProgress;
    }

    private void loadTags() {
        final RequestParams form = new RequestParams();
        form.addParam("communityId", communityId);
        NetworkCalls.<List<PostTag>>requestAsync(() -> requestTags(form))
            .subscribe(new ResultObserver<List<PostTag>>() {
                @Override
                public void onNext(List<PostTag> tags) {
                    super.onNext(tags);
                    tagsLiveData.setValue(tags);
                }

                // Only the base observer handles a tag load failure; errorLiveData carries submit
                // errors only.
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                }
            });
    }

    private static List requestTags(RequestParams form) throws Exception {
        return NetworkCalls.requestList(WebAppUrlBuilder.buildUrl("/post/tags"), form, PostTag.class);
    }

    public void submitPost(PostRequest request, List<Image> images) {
        uploadImages(images)
            .flatMap((List<Long> picIds) -> uploadPost(request, picIds))
            .subscribe(new ResultObserver<Post>() {
                @Override
                public void onNext(Post post) {
                    super.onNext(post);
                    postLiveData.setValue(post);
                }

                @Override
                public void onError(Throwable e) {
                    // Any failure in the image uploads or the post upload ends here and is
                    // published to errorLiveData.
                    super.onError(e);
                    errorLiveData.setValue(e);
                }
            });
    }

    private static ObservableSource<Post> uploadPost(PostRequest postBeta, List<Long> picIds) throws Exception {
        // This mutates the caller's request so that the serialized JSON carries the picture ids.
        postBeta.setPicIds(picIds);
        Post result = NetworkCalls.requestForm(WebAppUrlBuilder.buildUrl("/post/upload"), JsonUtils.toJson(postBeta), Post.class);
        // Wrapped in an Observable so the flatMap in submitPost can chain on it.
        return Observable.just(result);
    }

    private Observable<List<Long>> uploadImages(@NonNull final List<Image> images) {
        return NetworkCalls.requestAsync(() -> uploadEachImage(images));
    }

    /**
     * Uploads run one after another in image order, and the LinkedList keeps the ids in that
     * order. An image whose compression fails gives no id: with three images and a failure on the
     * second, two ids are returned and the post carries those two.
     */
    private List uploadEachImage(@NonNull final List<Image> images) throws Exception {
        List<Long> picIds = new LinkedList<>();
        for (int i = 0; i < images.size(); i++) {
            Image image = images.get(i);
            // The progress text counts from 1, so the first image reports 1.
            uploadProgress.setValue(String.format(Locale.CHINA, "正在上传第%d张图片", i + 1));
            Long id = uploadImage(image);
            if (id != null) {
                picIds.add(id);
            }
        }
        return picIds;
    }

    private Long uploadImage(Image image) throws RequestAbortedException, ApiException {
        Pair<String, MediaType> imageResult = null;
        try {
            // Compression yields the compressed file's path and its media type.
            imageResult = PostImageCompressor.compressImage(image);
        } catch (IOException e) {
            // 忽略图片
            return null;
        }

        // The upload form has no extra fields; only the image file part is added below.
        MultipartApi<Long> upload = new MultipartApi<Long>(
                WebAppUrlBuilder.buildUrl("/picture/upload"),
                RequestParams.EMPTY_FORM_INSTANCE) {
            @Override
            public Long decodeResponse(String text) throws DecodeResponseException {
                // The server wraps the id in a Response, whose data is turned back into text and
                // parsed as a Long.
                Response rsp = JsonUtils.fromJson(text, Response.class);
                String idStr = rsp.getData().toString();
                return JsonUtils.fromJson(idStr, Long.class);
            }

            @Override
            public void onSuccess(Long picId) {
            }
        };
        upload.addFile("imageFile", new File(imageResult.first), imageResult.second);
        // Blocks until this upload finishes. A RequestAbortedException or ApiException propagates
        // out of uploadEachImage and fails the whole submit.
        return upload.syncCall(null);
    }
}

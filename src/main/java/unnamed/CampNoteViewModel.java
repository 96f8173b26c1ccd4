/*
 * Loads and submits a camp exercise note and publishes every outcome to one LiveSubject of Result.
 * Loading fetches the note for the token, camp and exercise. Submitting first turns each picked
 * image into a link, uploading compressed local files one by one. It then builds a CampNote from
 * the text and the links and posts it, with flatMap chaining the post after the uploads. Both
 * paths report through ResultObserver2 bound to the same subject, so an observer of getResult sees
 * load and submit outcomes alike.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.training_camp.summary.note.CampNote;
import com.google.gson.reflect.TypeToken;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CampNoteViewModel extends BaseViewModel {
    private LiveSubject<Result> result = new LiveSubject<>();

    private String token;
    private final int campId;
    private final long exerciseId;

    public CampNoteViewModel(String token, int campId, long exerciseId) {
        super();
        this.token = token;
        this.campId = campId;
        this.exerciseId = exerciseId;
    }

    /**
     * With loadFirst true, a Result with code -1 is set before the subject is returned, so
     * observers receive that value first.
     */
    public LiveSubject<Result> getResult(boolean loadFirst) {
        if (loadFirst) {
            result.setValue(new Result(-1));
        }
        return result;
    }

    public void loadNote() {
        CampApi.createApi().getNote(token, campId, exerciseId).subscribe(
                new ResultObserver2<CampNote>(result) {
                    @Override
                    public void onError(Throwable throwable) {
                        // An EOFException is published as an empty CampNote with code 1. Other
                        // errors go to the base handling.
                        if (throwable instanceof EOFException) {
                            CampNoteViewModel.this.result.postValue(new Result(1, null, new CampNote()));
                        } else {
                            super.onError(throwable);
                        }
                    }
                }
        );
    }

    public void submitNote(String content, List<Image> images) {
        NetworkCalls.requestAsync(
                () -> {
                    List list = new LinkedList<Image>();
                    for (Image image : images) {
                        // upload image and get link
                        String link = uploadImage(image);
                        // Images whose upload yields no link are skipped, so a failed compression
                        // or an empty response drops that image instead of failing the whole note.
                        if (TextUtils.isEmpty(link)) {
                            continue;
                        }
                        Image imageWithLink = new Image();
                        imageWithLink.setPath(link);
                        list.add(imageWithLink);
                    }
                    return list;
                }
        ).flatMap(
                list -> {
                    CampNote note = new CampNote();
                    note.setExerciseId(exerciseId);
                    note.setContent(content);
                    note.setImages(list);
                    // The note carries only the links gathered above, in the order of the picked
                    // images minus any that were skipped.
                    return CampApi.createApi().postNote(token, campId, exerciseId, note);
                }
        ).subscribe(new ResultObserver2(result));
    }

    private String uploadImage(Image image) throws RequestAbortedException, ApiException, FileNotFoundException {
        // empty image
        if (TextUtils.isEmpty(image.getPath())) {
            return null;
        }

        // remote image
        if (image.getPath().startsWith("http")) {
            return image.getPath();
        }

        // local image
        Pair compressed;
        // A compression failure returns null, which submitNote treats as a skipped image.
        try {
            compressed = PostImageCompressor2.compressImage(image);
        } catch (IOException e) {
            return null;
        }
        MultipartApi<List<String>> api = new MultipartApi(CampApi.getUserImagesUrl(token), RequestParams.EMPTY_FORM_INSTANCE) {
            @Override
            public Object decodeResponse(String resp) throws DecodeResponseException {
                return parseResponse(resp);
            }

            @Override
            public void onSuccess(Object result) {
                List<String> list = (List<String>) result;
                handleResult(list);
            }

            protected List<String> parseResponse(String resp) {
                List<String> strings = (List<String>) JsonUtils.fromJson(resp, new TypeToken<List<String>>() {
                }.getType());
                return strings;
            }

            protected void handleResult(List<String> list) {

            }
        };
        // The upload sends the file at the path held in the pair's first element, under the
        // "images[]" field.
        api.addStream("images[]", new FileInputStream((String) compressed.first));
        List<String> images = api.syncCall(null);
        // Only the first returned name is used and turned into a full URL for the token; an empty
        // list gives null.
        return CollectionUtils.isEmpty(images) ? null : CampApi.getUserImageUrl(token, images.get(0));
    }
}

/*
 * Multipart upload to the image recognition URL whose response string is parsed into a
 * RecognizedResult.
 */
package unnamed;

import com.vallenix.android.essay.feature.exercise.camera.RecognizedResult;
import com.vallenix.android.network.exception.DecodeResponseException;

public class RecognizeRequest extends MultipartApi<RecognizedResult> {
    @Override
    public RecognizedResult decodeResponse(String rawData) throws DecodeResponseException {
        return parseResult(rawData);
    }

    @Override
    public void onSuccess(RecognizedResult result) {
        // Success is forwarded to onResult, which is an empty hook, so callers receive the result
        // by subclassing and overriding onResult.
        onResult(result);
    }

    public RecognizeRequest() {
        super(ApiUrls.apeImageUrl(), ApiParams.EMPTY_FORM_INSTANCE);
    }

    protected RecognizedResult parseResult(String rawData) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rawData, RecognizedResult.class);
    }

    protected void onResult(RecognizedResult result) {

    }
}

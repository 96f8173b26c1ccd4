/*
 * Fetches a QuizRange object from a fixed URL with empty form parameters and parses the whole
 * response into that one object.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.profile.QuizRange;

public class QuizRangeRequest extends JsonObjectApi {
    @Override
    protected Object parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseQuizRange(httpResponse);
    }

    public QuizRangeRequest() {
        // There are no constructor arguments, so every instance targets the same URL with the same
        // empty form.
        super(AndroidUrls.getQuizRangeUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected QuizRange parseQuizRange(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, QuizRange.class);
    }

    @Override
    public String apiName() {
        return QuizRangeRequest.class.getSimpleName();
    }
}

/*
 * Fetches an ExerciseInfo object from a URL built from an int and a long, sending empty form
 * parameters. The response text is decoded in one step with the Gson instance that
 * GsonHolder.getLenientGson returns.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.paper.ExerciseInfo;

public class ExerciseInfoByIdRequest extends FormApi {
    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseExerciseInfo(content);
    }

    public ExerciseInfoByIdRequest(int i, long j) {
        super(ExerciseApiUrls.getExercisePdfUrl(i, j), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected ExerciseInfo parseExerciseInfo(String content) throws DecodeResponseException {
        return GsonHolder.getLenientGson().fromJson(content, ExerciseInfo.class);
    }
}

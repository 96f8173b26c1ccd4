/*
 * Requests a single exercise and parses the JSON reply into an Exercise with Gson. One constructor
 * addresses it by tiku prefix and may add a paramToken query parameter; the other addresses it by
 * idOrType and takes a callback.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.network.exception.DecodeResponseException;

public class ExerciseRequest extends JsonObjectApi implements HasCategoryId {
    private int exerciseId;

    @Override
    protected Object parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseExercise(httpResponse);
    }

    public ExerciseRequest(String tiku, int exerciseId, String paramToken) {
        super(QuestionUrls.exerciseUrlWithPrefix(tiku, exerciseId), buildParams(paramToken));
    }

    public ExerciseRequest(int idOrType, int exerciseId, ApiCallback callback) {
        super(QuestionUrls.exerciseUrl(idOrType, exerciseId), RequestParams.EMPTY_FORM_INSTANCE, callback);
        // getCategoryId reports this idOrType value; the tiku constructor leaves the field at 0.
        this.exerciseId = idOrType;
    }

    protected Exercise parseExercise(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, Exercise.class);
    }

    private static RequestParams buildParams(String paramToken) {
        RequestParams params = new RequestParams();
        // A null or empty token adds no parameter, so the request matches the plain fetch made by
        // fetchExercise.
        if (!TextUtils.isEmpty(paramToken)) {
            params.addParam("paramToken", paramToken);
        }
        return params;
    }

    @Override
    public int getCategoryId() {
        return exerciseId;
    }
}

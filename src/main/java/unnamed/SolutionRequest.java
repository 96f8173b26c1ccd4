/*
 * Fetches SolutionPure objects for a course and a set of ids, all encoded into the URL, with empty
 * form parameters. The two-argument constructor passes a null callback.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.question.solution.SolutionPure;

public class SolutionRequest extends ObjectListApi {
    @Override
    protected Object parseItem(HttpResponse httpResponse) throws DecodeResponseException {
        return parseSolution(httpResponse);
    }

    public SolutionRequest(int i, int[] iArr) {
        this(i, iArr, null);
    }

    public SolutionRequest(int i, int[] iArr, ApiCallback apiCallback) {
        super(ExerciseApiUrls.getPureSolutionsUrl(i, iArr), RequestParams.EMPTY_FORM_INSTANCE, apiCallback);
    }

    protected SolutionPure parseSolution(HttpResponse httpResponse) throws DecodeResponseException {
        // Each item is parsed from whatever text httpResponse.toString() returns, using the Gson
        // instance from GsonHelper.getGson.
        return GsonHelper.getGson().fromJson(httpResponse.toString(), SolutionPure.class);
    }
}

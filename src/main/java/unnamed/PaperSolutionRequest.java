/*
 * Fetches the solution of one question in a jam from the CDN question-solutions URL and parses the
 * raw string into a PaperSolution with the shared Gson; results may come from the offline cache.
 */
package unnamed;

import com.vallenix.android.essay.data.question.PaperSolution;
import com.vallenix.android.network.exception.DecodeResponseException;

public class PaperSolutionRequest extends BaseFormApi<RequestParams.EmptyParams, PaperSolution> {

    public PaperSolutionRequest(long jamId, long questionId) {
        super(JamApiUrls.getQuestionSolutionsUrl(jamId, questionId), ApiParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public PaperSolution decodeResponse(String rawData) throws DecodeResponseException {
        return parsePaperSolution(rawData);
    }

    protected PaperSolution parsePaperSolution(String rawData) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rawData, PaperSolution.class);
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }
}

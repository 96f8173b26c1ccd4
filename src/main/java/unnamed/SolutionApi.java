/*
 * Downloads the solution list for a jam paper and position as a raw list and parses each item's
 * toString text into a SolutionPure. The test flag chooses the base exactly as in JamQuestionApi:
 * the current course prefix when true, the default base when false.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.question.solution.SolutionPure;

/**
 * 获取解析。
 */
public class SolutionApi extends RawListApi {

    @Override
    protected Object parseItem(Object o) throws DecodeResponseException {
        return parseSolution(o);
    }

    public SolutionApi(int jamId, long paperId, long positionId, boolean test,
            ApiCallback callback) {
        super(JamUrls.getSolutionCdnUrl(jamId, paperId, positionId, test),
                RequestParams.EMPTY_FORM_INSTANCE, callback);
    }

    protected SolutionPure parseSolution(Object o) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(o.toString(), SolutionPure.class);
    }
}

/*
 * Fetches QuestionMeta entries for a course. The requested ids are joined by DebugUtils.joinIds
 * into a single ids parameter, each list item is parsed into a QuestionMeta, and the course id is
 * kept as the id.
 */
package unnamed;

import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.network.exception.DecodeResponseException;

public class QuestionMetaRequest extends ObjectListApi implements CourseAwareApi {
    private final int id;

    @Override
    protected Object parseItem(HttpResponse httpResponse) throws DecodeResponseException {
        return parseQuestionMeta(httpResponse);
    }

    public QuestionMetaRequest(int i, int[] iArr) {
        super(ExerciseApiUrls.getQuestionMetaUrl(i), new QuestionMetaIdsParams(iArr));
        this.id = i;
    }

    @Override
    public int getId() {
        return this.id;
    }

    protected QuestionMeta parseQuestionMeta(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, QuestionMeta.class);
    }

    @Override
    public String apiName() {
        return QuestionMetaRequest.class.getSimpleName();
    }

    public static class QuestionMetaIdsParams extends RequestParams {
        public QuestionMetaIdsParams(int[] iArr) {
            // The whole array becomes one ids value, so every id in a request shares that single
            // parameter.
            addParam("ids", DebugUtils.joinIds(iArr));
        }
    }
}

/*
 * Fetches full Question objects for a course. The ids are joined into one ids parameter and each
 * list item is parsed into a Question. The two-argument constructor passes a null callback.
 */
package unnamed;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

public class QuestionsRequest extends ObjectListApi implements CourseAwareApi {
    private final int id;

    @Override
    protected Object parseItem(HttpResponse httpResponse) throws DecodeResponseException {
        return parseQuestion(httpResponse);
    }

    public QuestionsRequest(int i, int[] iArr) {
        this(i, iArr, null);
    }

    /**
     * The course id goes into the URL and is kept as the id, while the id array appears only in
     * the parameters, not in the URL.
     */
    public QuestionsRequest(int i, int[] iArr, ApiCallback<List<Question>> apiCallback) {
        super(ExerciseApiUrls.getQuestionsUrl(i), new QuestionIdsParams(iArr), apiCallback);
        this.id = i;
    }

    @Override
    public int getId() {
        return this.id;
    }

    protected Question parseQuestion(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, Question.class);
    }

    @Override
    public String apiName() {
        return QuestionsRequest.class.getSimpleName();
    }

    public static class QuestionIdsParams extends RequestParams {
        public QuestionIdsParams(int[] iArr) {
            addParam("ids", DebugUtils.joinIds(iArr));
        }
    }
}

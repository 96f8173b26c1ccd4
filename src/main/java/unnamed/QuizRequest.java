/*
 * Fetches the quizzes for a prefix with null request params. GsonHelper parses each item into a
 * Quiz straight from the response buffer.
 */
package unnamed;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.network.exception.DecodeResponseException;

public class QuizRequest extends ObjectListApi {

    @Override
    protected Object parseItem(HttpResponse httpResponse) throws DecodeResponseException {
        return parseQuiz(httpResponse);
    }

    public QuizRequest(String prefix) {
        super(QuizUrls.quizzesUrl(prefix), null);
    }


    protected Quiz parseQuiz(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, Quiz.class);
    }
}

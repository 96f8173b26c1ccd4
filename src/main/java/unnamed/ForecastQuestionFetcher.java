/*
 * Fetches forecast questions, reading cached ones from a key-value table and writing fetched ones
 * back to it. Each key combines a forecast id with a question id. A cache read returns an array
 * aligned with the requested ids. A network request carries the forecast data version from
 * preferences and the inherited local-cache flag.
 */
package unnamed;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.uni.feature.forecast.storage.table.ForecastQuestionBean;
import com.vallenix.android.uni.storage.table.KvBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForecastQuestionFetcher extends QuestionFetcherBase {

    @Override
    protected IJsonable[] loadCached(int jamId, int[] itemIds) {
        return getQuestionsFromDb(jamId, itemIds);
    }

    public ForecastQuestionFetcher(int jamId, long provinceId, int forecastId,
                                   int[] questionIds) {
        super(jamId, provinceId, forecastId, questionIds);
    }

    @Override
    protected Question[] getQuestionsFromDb(int cityId, int[] questionIds) {
        List<Question> questionList = loadQuestions(cityId, questionIds);
        Map<Integer, Question> map = new HashMap<Integer, Question>();
        for (Question question : questionList) {
            map.put(question.getId(), question);
        }
        // The result keeps the length and order of questionIds, and a slot stays null when no
        // stored question has that id. For example, ids {5, 9} with only 9 stored give {null, q9}.
        // If two stored questions share an id, the later one in the list wins in the map.
        Question[] questions = new Question[questionIds.length];
        for (int i = 0; i < questionIds.length; i++) {
            if (map.containsKey(questionIds[i])) {
                questions[i] = map.get(questionIds[i]);
            }
        }
        return questions;
    }

    public static List<Question> loadQuestions(int forecastId, int[] questionIds) {
        KvTable table = new KvTable(ForecastQuestionBean.class);
        List<String> qid = new ArrayList<String>();
        // Keys come from ForecastQuestionBean.genUniqKey with the given forecast id, so a question
        // stored under another forecast id is not found.
        for (int i : questionIds) {
            qid.add(ForecastQuestionBean.genUniqKey(forecastId, i));
        }
        List<Question> questionList = table.getAll(qid, Question.class);
        return questionList;
    }

    @Override
    protected void onItemsStored(int cityId, int[] itemIds, Question[] items) {
        saveQuestions(cityId, items);
    }

    public static void saveQuestionList(int cityId, List<Question> questions) {
        // A null or empty list returns early, and no table write happens.
        if (questions == null || questions.size() == 0) {
            return;
        }
        saveQuestions(cityId, questions.toArray(new Question[0]));
    }

    /**
     * Each question is wrapped in a ForecastQuestionBean built from cityId, and all of them are
     * written in one putAll call.
     */
    public static void saveQuestions(int cityId, Question[] questions) {
        List<KvBean> list = new ArrayList<KvBean>();
        for (Question question : questions) {
            list.add(new ForecastQuestionBean(cityId, question));
        }
        new KvTable(ForecastQuestionBean.class).putAll(list);
    }

    @Override
    protected JamQuestionApi createQuestionsRequest(int[] questionIds, long provinceId, ApiCallback<Question[]> callbacks) {
        // The request uses the fetcher's jamId field, the forecast data version held in
        // preferences and the inherited useLocalCache flag.
        return new JamQuestionApi(jamId, provinceId, PreferenceManager.getPreferenceManager().getForecastDataVersion(), useLocalCache, callbacks);
    }
}

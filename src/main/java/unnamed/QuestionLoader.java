/*
 * Adapts DataPrefetcher to questions by supplying how they are read from the key-value table,
 * fetched from the network, stored and announced, while the base class decides when these hooks
 * run. Stored lookups and asynchronous responses are both reordered into arrays aligned with the
 * requested ids, with null for ids not found. Questions arriving through onQuestionsFetched are
 * passed to the base putItems and then announced with one QuestionIntent broadcast each.
 * QuestionDataCache also calls the static loadCachedQuestions and saveQuestions directly.
 */
package unnamed;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.storage.table.KvBean;
import com.vallenix.android.uni.storage.table.QuestionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionLoader extends DataPrefetcher {
    @Override
    protected void onItemsStored(int quiz, int[] itemIds, IJsonable[] items) {
        cacheQuestions(quiz, itemIds, (Question[]) items);
    }

    @Override
    public void putItems(int itemIds[], IJsonable[] items) {
        onQuestionsFetched(itemIds, (Question[]) items);
    }

    @Override
    protected IJsonable[] loadCached(int quiz, int itemIds[]) {
        return loadQuestionsInOrder(quiz, itemIds);
    }

    @Override
    protected IJsonable[] fetchItems(int quiz, int[] itemIds) throws
            RequestAbortedException, ApiException {
        return fetchQuestions(quiz, itemIds);
    }

    public QuestionLoader(int quiz, int[] itemIds) {
        // The items array starts with one null slot per requested id.
        super(quiz, itemIds, new Question[itemIds.length]);
    }

    /**
     * Builds an array parallel to ids from the stored rows. For example, ids [5,9] with only
     * question 9 stored give [null, q9]. A repeated id gets the same question in every matching
     * slot.
     */
    protected Question[] loadQuestionsInOrder(int quiz, int[] ids) {
        List<Question> questions = loadCachedQuestions(quiz, ids);
        Map<Integer, Question> temp = new HashMap<Integer, Question>();
        for (Question q : questions) {
            temp.put(q.getId(), q);
        }
        Question[] ordered = new Question[ids.length];
        for (int i = 0; i < ids.length; i++) {
            if (temp.containsKey(ids[i])) {
                ordered[i] = temp.get(ids[i]);
            }
        }
        return ordered;
    }

    public static List<Question> loadCachedQuestions(int quiz, int[] ids) {
        // Each id becomes a key from QuestionBean.genUniqKey with the quiz, and the rows for all
        // keys are read in a single getList call.
        KvTable table = new KvTable(QuestionBean.class);
        List<String> keys = new ArrayList<String>();
        for (int id : ids) {
            keys.add(QuestionBean.genUniqKey(quiz, id));
        }
        return table.getList(keys, Question.class);
    }

    protected void cacheQuestions(int quiz, int[] ids, Question[] questions) {
        saveQuestions(quiz, questions);
    }

    public static void saveQuestions(int quiz, List<Question> questions) {
        // Null or empty lists are ignored; the array overload below has no such guard for null.
        if (questions == null || questions.size() == 0) {
            return;
        }
        saveQuestions(quiz, questions.toArray(new Question[]{}));
    }

    public static void saveQuestions(int quiz, Question[] questions) {
        List<KvBean> beans = new ArrayList<KvBean>();
        for (Question questionListQuestion : questions) {
            beans.add(new QuestionBean(quiz, questionListQuestion));
        }
        // All beans are written in a single putAll.
        new KvTable(QuestionBean.class).putAll(beans);
    }

    protected Question[] fetchQuestions(int quiz, int[] ids) throws
            RequestAbortedException, ApiException {
        List<Question> q =  (List<Question>) new QuestionsRequest(quiz, ids).syncCall(null);
        return q.toArray(new Question[]{});
    }

    @Override
    protected void requestItems(int ticket, int[] ids) {
        // Asynchronous request: partial responses reach QuestionsCallback, which maps them back to
        // the requested ids.
        new QuestionsRequest(ticket, ids, new QuestionsCallback(ids)).call(null);
    }

    public class QuestionsCallback extends SimpleApiCallback {
        private int[] ids;

        @Override
        public void onPartialResult(Object result) {
            onQuestionsReceived((List) result);
        }

        public QuestionsCallback(int[] ids) {
            this.ids = ids;
        }

        /**
         * Each partial result produces a fresh array for the full id list, with null for ids not
         * in this part, and that array goes to onQuestionsFetched.
         */
        public void onQuestionsReceived(List<Question> results) {
            super.onPartialResult(results);
            Map<Integer, Question> temp = new HashMap<Integer, Question>();
            for (Question q : results) {
                temp.put(q.getId(), q);
            }
            Question[] ordered = new Question[ids.length];
            for (int i = 0; i < ids.length; i++) {
                if (temp.containsKey(ids[i])) {
                    ordered[i] = temp.get(ids[i]);
                }
            }
            onQuestionsFetched(ids, ordered);
        }
    }

    /**
     * Calls the base putItems directly, because this class's putItems routes back into this
     * method. Only non-null questions are broadcast.
     */
    protected void onQuestionsFetched(int[] ids, Question[] questions) {
        super.putItems(ids, questions);
        for (Question q : questions) {
            if (q != null) {
                QuestionIntent intent = new QuestionIntent(q.getId());
                ((LoginErrorHandler) LoginErrorHandler.getInstance()).sendBroadcast(intent);
            }
        }
    }

    @Override
    protected int getWindowSize() {
        return 150;
    }
}

/*
 * Loads jam exam questions from the server, keeps copies in a per-course key-value table, and
 * returns them in the order of the requested ids. Server loads go through markFetched, which first
 * asks with the local-cache flag set and, if that fails while online, asks again with the flag
 * cleared. requestItems runs the same path on a new thread and reports through onQuestionsFetched.
 * The static database helpers are also used by MkdsExerciseRepository, so the key format and bean
 * type are shared.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.mkds.storage.table.MkdsQuestionBean;
import com.vallenix.android.uni.storage.table.KvBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MkdsQuestionFetcher extends QuestionLoader {
    /**
     * Read each time a request is built. markFetched sets it back to true on every call, so a
     * value from the setter does not carry into fetchQuestions.
     */
    protected boolean useLocalCache = true;
    protected int jamId;
    protected long provinceId;

    public MkdsQuestionFetcher(int jamId, long provinceId, int courseId, int[] qids) {
        super(courseId, qids);
        this.jamId = jamId;
        this.provinceId = provinceId;
    }

    public void setUseLocalCache(boolean useLocalCache) {
        this.useLocalCache = useLocalCache;
    }

    @Override
    protected Question[] loadQuestionsInOrder(int courseId, int[] qids) {
        List<Question> dbQuestions = getQuestionsFromDb(courseId, qids);
        Map<Integer, Question> selectedDbQuestions = new HashMap<Integer, Question>();
        for (Question question : dbQuestions) {
            selectedDbQuestions.put(question.getId(), question);
        }
        // 注意必须跟qids一样长.
        Question[] retQuestions = new Question[qids.length];
        // Example: qids {4, 8} with only 8 stored gives {null, q8}; a qid that is not stored stays
        // null at its index.
        for (int i = 0; i < qids.length; i++) {
            if (selectedDbQuestions.containsKey(qids[i])) {
                retQuestions[i] = selectedDbQuestions.get(qids[i]);
            }
        }
        return retQuestions;
    }

    public static List<Question> getQuestionsFromDb(int courseId, int[] qids) {
        // The result comes straight from the table, possibly shorter than qids and not in qid
        // order; callers that need positions must map by id, as loadQuestionsInOrder does.
        KvTable table = new KvTable<MkdsQuestionBean>(MkdsQuestionBean.class);
        List<String> uniqKeys = new ArrayList<String>();
        for (int qid : qids) {
            uniqKeys.add(MkdsQuestionBean.genUniqKey(courseId, qid));
        }
        return table.getAll(uniqKeys, Question.class);
    }

    @Override
    protected void cacheQuestions(int courseId, int[] qids, Question[] questions) {
        // qids is not consulted; the array is saved exactly as given.
        saveQuestionsToDb(courseId, questions);
    }

    public static void saveQuestionsToDb(int courseId, List<Question> questions) {
        // Null or empty lists are ignored before conversion to an array.
        if (questions == null || questions.size() == 0) {
            return;
        }
        saveQuestionsToDb(courseId, questions.toArray(new Question[0]));
    }

    public static void saveQuestionsToDb(int courseId, Question[] questions) {
        // Each question becomes one bean for courseId, and all of them are written in a single
        // putAll.
        List<KvBean> kvBeans = new ArrayList<KvBean>();
        for (Question question : questions) {
            kvBeans.add(new MkdsQuestionBean(courseId, question));
        }
        new KvTable<MkdsQuestionBean>(MkdsQuestionBean.class).putAll(kvBeans);
    }

    @Override
    public Question[] fetchQuestions(int courseId, int qids[]) throws RequestAbortedException, ApiException {
        // Always goes to the API rather than the database; the database path is
        // loadQuestionsInOrder.
        return markFetched(qids);
    }

    @Override
    protected void requestItems(int courseId, int[] qids) {
        // Returns immediately. Errors in the thread are only printed, so onQuestionsFetched is not
        // called when the fetch fails.
        new Thread("MkdsQuestionPrefetcher.getFromServerAsync") {
            @Override
            public void run() {
                super.run();
                try {
                    Question[] questions = markFetched(qids);
                    onQuestionsFetched(qids, questions);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * 1. 先从缓存中取,
     * 2. 若失败, 再试试直接调用接口拿.
     */
    private Question[] markFetched(int[] qids) throws RequestAbortedException, ApiException {
        // Example: if the first call fails while the network is up, it is retried once with
        // useLocalCache false; with the network down, the first exception is rethrown.
        try {
            this.useLocalCache = true;
            return unmarkFetched(qids);
        } catch (Exception e) {
            // 有网络时不使用缓存重试.
            if (EnvironmentInfo.getInstance().isNetworkConnected()) {
                this.useLocalCache = false;
                return unmarkFetched(qids);
            }
            throw e;
        }
    }

    @NonNull
    private Question[] unmarkFetched(int[] qids) throws ApiException, RequestAbortedException {
        // Each returned question is placed at the index of its qid. Ids the server omitted stay
        // null, and questions with unrequested ids are dropped.
        JamQuestionApi questionApis = createQuestionsRequest(qids, provinceId, null);
        List<Question> items = (List<Question>) questionApis.syncCall(null);
        Map<Integer, Question> selectedQuestions = new HashMap<Integer, Question>();
        for (Question question : items) {
            selectedQuestions.put(question.getId(), question);
        }
        Question[] retQuestions = new Question[qids.length];
        for (int i = 0; i < qids.length; i++) {
            if (selectedQuestions.containsKey(qids[i])) {
                retQuestions[i] = selectedQuestions.get(qids[i]);
            }
        }
        return retQuestions;
    }

    protected JamQuestionApi createQuestionsRequest(int[] qids, long provinceId, ApiCallback<List<Question>> callback) {
        // The mkds data version is read from preferences each time a request is built.
        return new JamQuestionApi(jamId, provinceId, PreferenceManager.getPreferenceManager().getMkdsDataVersion(), useLocalCache, callback);
    }

}

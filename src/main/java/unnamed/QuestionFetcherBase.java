package unnamed;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DataPrefetcher for the questions of a mock exam (jam): reads the local cache, fetches the rest
 * with the request the subclass builds, and stores what arrives. A failed fetch from the CDN copy
 * is retried once without it while the network is up.
 */
public abstract class QuestionFetcherBase extends DataPrefetcher {
    protected int jamId;
    protected long provinceId;
    protected boolean useLocalCache = true;

    public QuestionFetcherBase(int jamId, long provinceId, int courseId, int[] questionIds) {
        super(courseId, questionIds, new Question[questionIds.length]);
        this.jamId = jamId;
        this.provinceId = provinceId;
    }

    public void setUseLocalCache(boolean useLocalCache) {
        this.useLocalCache = useLocalCache;
    }

    @Override
    protected IJsonable[] loadCached(int courseId, int[] ids) {
        return getQuestionsFromDb(courseId, ids);
    }

    /**
     * The cached questions aligned with ids; a slot is null where none is cached.
     */
    protected abstract Question[] getQuestionsFromDb(int courseId, int[] ids);

    @Override
    protected void onItemsStored(int courseId, int[] ids, IJsonable[] items) {
        onItemsStored(courseId, ids, (Question[]) items);
    }

    protected abstract void onItemsStored(int courseId, int[] ids, Question[] items);

    @Override
    protected IJsonable[] fetchItems(int courseId, int[] ids) throws RequestAbortedException, ApiException {
        try {
            useLocalCache = true;
            return fetchQuestions(ids);
        } catch (ApiException | RequestAbortedException e) {
            if (!EnvironmentInfo.getInstance().isNetworkConnected()) {
                throw e;
            }
            useLocalCache = false;
            return fetchQuestions(ids);
        }
    }

    private Question[] fetchQuestions(int[] ids) throws RequestAbortedException, ApiException {
        List<Question> items = (List<Question>) createQuestionsRequest(ids, provinceId, null).syncCall(null);
        return inOrder(ids, items);
    }

    @Override
    protected void requestItems(int courseId, final int[] ids) {
        createQuestionsRequest(ids, provinceId, new SimpleApiCallback() {
            @Override
            public void onPartialResult(Object result) {
                super.onPartialResult(result);
                putItems(ids, inOrder(ids, (List<Question>) result));
            }
        }).call(null);
    }

    private static Question[] inOrder(int[] ids, List<Question> items) {
        Map<Integer, Question> byId = new HashMap<>();
        if (items != null) {
            for (Question question : items) {
                if (question != null) {
                    byId.put(question.getId(), question);
                }
            }
        }
        Question[] ordered = new Question[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ordered[i] = byId.get(ids[i]);
        }
        return ordered;
    }

    /**
     * The request for the questions with these ids; callbacks may be null for a sync call.
     */
    protected abstract JamQuestionApi createQuestionsRequest(int[] questionIds, long provinceId, ApiCallback<Question[]> callbacks);
}

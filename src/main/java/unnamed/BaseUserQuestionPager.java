/*
 * Pages a user's question list, keyed by score. The first request sends no score, and each later
 * request sends the score of the last item from the previous page. Subclasses supply the endpoint
 * path; they can also replace the request or the next-key rule.
 */
package unnamed;

import com.vallenix.android.moment.question.data.Question;

import java.util.List;

public abstract class BaseUserQuestionPager extends PagingViewModel<Question, Long> {
    protected long ownerId;

    @Override
    protected Long initialKey() {
        // Null by default, so the first request leaves out the score parameter.
        return getInitialScore();
    }

    public BaseUserQuestionPager(long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    protected void loadData(Long key, int pageSize, PageLoadCallback<Question> callback) {
        loadPage(key, pageSize, callback);
    }

    @Override
    protected Long nextKey(Long key, List<Question> newItems) {
        return computeNextScore(key, newItems);
    }

    /**
     * Runs the request through NetworkCalls.requestAsync and hands the list to the paging callback
     * through ListObserver.
     */
    protected void loadPage(Long page, int pageRequestSize, PageLoadCallback<Question> callback) {
        NetworkCalls.requestAsync(() -> {
            return this.requestQuestions(pageRequestSize, page);
        }).subscribe(new ListObserver(callback));
    }

    private List requestQuestions(int pageRequestSize, Long page) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("ownerId", ownerId);
        params.addParam("num", pageRequestSize);
        if (page != null) {
            params.addParam("score", page.longValue());
        }

        return NetworkCalls.requestList(WebAppUrlBuilder.buildUrl(getListPath()), params, Question.class);
    }

    protected Long computeNextScore(Long page, List<Question> questions) {
        // An empty or null page gives a null key. For example, a page ending with score 1700 makes
        // the next request send score=1700.
        return CollectionUtils.isEmpty(questions) ? null : questions.get(questions.size() - 1).getScore();
    }

    public void refreshIfEmpty() {
        // Refreshes when there is no results holder, no value yet, or the value holds no items.
        if (getResults() == null || getResults().getValue() == null || CollectionUtils.isEmpty(((PageResult) getResults().getValue()).items)) {
            this.refresh();
        }

    }

    protected Long getInitialScore() {
        return null;
    }

    protected abstract String getListPath();
}

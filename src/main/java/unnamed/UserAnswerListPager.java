/*
 * Pages a user's answers. It works like the base question pager, but also passes a status filter
 * taken from the previous page. Each time the next key is computed, the filter is set to the last
 * item's status, so the following request sends both that score and that status.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.vallenix.android.moment.question.data.Question;

import java.util.List;

public class UserAnswerListPager extends BaseUserQuestionPager {
    /**
     * A value of -1 leaves the status parameter out, which is the case on the first page and after
     * an empty page.
     */
    private int statusFilter = -1;

    public UserAnswerListPager(long ownerId) {
        super(ownerId);
    }

    /**
     * Overridden so that this class's own requestQuestions, which adds the status filter, is the
     * one called.
     */
    @Override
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
        if (statusFilter >= 0) {
            params.addParam("status", statusFilter);
        }

        return NetworkCalls.requestList(WebAppUrlBuilder.buildUrl(getListPath()), params, Question.class);
    }

    @Override
    protected Long computeNextScore(Long page, List<Question> questions) {
        // Resetting to -1 on an empty page means a later request goes out unfiltered.
        statusFilter = CollectionUtils.isEmpty(questions) ? -1 : questions.get(questions.size() - 1).getStatus();
        return CollectionUtils.isEmpty(questions) ? null : questions.get(questions.size() - 1).getScore();
    }

    @Override
    protected String getListPath() {
        return "/qa/user/answer/list";
    }

    public static class AnswerListFactory implements ViewModelFactories.Factory {

        private final long ownerId;

        public AnswerListFactory(long ownerId) {
            this.ownerId = ownerId;
        }

        @NonNull
        @Override
        public <T extends BaseViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds this pager for the stored owner id.
            return (T) new UserAnswerListPager(ownerId);
        }
    }
}

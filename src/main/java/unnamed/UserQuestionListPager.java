/*
 * Pages the questions a user has asked, using the shared question paging with this endpoint path.
 * A nested factory builds the pager for a given owner id.
 */
package unnamed;

import androidx.annotation.NonNull;

public class UserQuestionListPager extends BaseUserQuestionPager {
    public UserQuestionListPager(long ownerId) {
        super(ownerId);
    }

    @Override
    protected String getListPath() {
        return "/qa/user/question/list";
    }

    public static class QuestionListFactory implements ViewModelFactories.Factory {

        private final long ownerId;

        public QuestionListFactory(long ownerId) {
            this.ownerId = ownerId;
        }

        @NonNull
        @Override
        public <T extends BaseViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is ignored, and the stored owner id goes into a new pager.
            return (T) new UserQuestionListPager(ownerId);
        }
    }
}

/*
 * Pages the questions a user follows, using the shared question paging with the focus-list
 * endpoint. A nested factory builds the pager for a given owner id.
 */
package unnamed;

import androidx.annotation.NonNull;

public class UserFocusListPager extends BaseUserQuestionPager {
    public UserFocusListPager(long ownerId) {
        super(ownerId);
    }

    @Override
    protected String getListPath() {
        return "/qa/user/focus/list";
    }

    public static class FocusListFactory implements ViewModelFactories.Factory {

        private final long ownerId;

        public FocusListFactory(long ownerId) {
            this.ownerId = ownerId;
        }

        @NonNull
        @Override
        public <T extends BaseViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is ignored; the result is always this pager type.
            return (T) new UserFocusListPager(ownerId);
        }
    }
}

/*
 * Reuses FollowListViewModel's paging, request parameters and cursor logic for an owner's fans,
 * changing only the endpoint path, with a nested factory supplying the owner id.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class FanListViewModel extends FollowListViewModel {

    public FanListViewModel(long ownerId) {
        super(ownerId);
    }

    @Override
    protected String getListPath() {
        // fetchFollows reads this path on every page request, so the fan endpoint applies to every
        // load.
        return "/user/fan/list";
    }

    public static class FanListViewModelFactory implements ViewModelProvider.Factory {

        private final long ownerId;

        public FanListViewModelFactory(long ownerId) {
            this.ownerId = ownerId;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always returns a FanListViewModel.
            return (T) new FanListViewModel(ownerId);
        }
    }
}

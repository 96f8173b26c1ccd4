/*
 * Pages notifications from the "/notification/list" endpoint, keyed by the score of the last
 * notification loaded. The first load sends no score, and each later load sends the score returned
 * by nextKey. The unread flag fixed at construction filters every request. The nested factory is
 * how a ViewModelProvider builds an instance with that flag.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.moment.notifications.data.Notification;

import java.util.List;

public class NotificationList extends PagingViewModel<Notification, Long> {
    private final boolean unreadOnly;

    NotificationList(boolean unreadOnly) {
        this.unreadOnly = unreadOnly;
    }

    @Override
    protected void loadData(Long key, int limit, PageLoadCallback<Notification> callback) {
        NetworkCalls.requestAsync(() -> fetchNotifications(limit, key))
                .subscribe(new ListObserver(callback));
    }

    private List fetchNotifications(int limit, Long key) throws Exception {
        RequestParams form = new RequestParams();
        form.addParam("num", limit);
        if (key != null) {
            form.addParam("score", key.longValue());
        }
        // Sent as 1 or 0 rather than as a boolean.
        form.addParam("unread", unreadOnly ? 1 : 0);
        // The type codes are joined with commas and wrapped in square brackets.
        form.addParam("msgType", String.format("[%s]",
                StringUtils2.join(new int[]{1, 2, 4, 5, 6, 7, 8}, ',')));
        return NetworkCalls.requestList(WebAppUrlBuilder.buildUrl("/notification/list"),
                form, Notification.class);
    }

    @Override
    protected Long nextKey(@NonNull Long key, @NonNull List<Notification> items) {
        // An empty page yields null; otherwise the last item's score keys the next request.
        return CollectionUtils.isEmpty(items) ? null : items.get(items.size() - 1).getScore();
    }

    public void ensureLoaded() {
        // Refreshes when there is no results LiveData, no value yet, or a value with no items, so
        // a loaded non-empty list is left as it is.
        if (getResults() == null
                || getResults().getValue() == null
                || CollectionUtils.isEmpty(getResults().getValue().items)) {
            refresh();
        }
    }

    @Override
    protected Long initialKey() {
        return null;
    }

    public static class NotificationListFactory implements ViewModelProvider.Factory {
        private final boolean unreadOnly;

        public NotificationListFactory(boolean unreadOnly) {
            this.unreadOnly = unreadOnly;
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Whatever class is requested, this builds a NotificationList with the factory's flag.
            // The constructor is package-private, so outside the package this factory is the way
            // to create one.
            return (T) new NotificationList(unreadOnly);
        }
    }
}

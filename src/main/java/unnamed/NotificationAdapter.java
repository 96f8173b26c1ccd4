/*
 * Adapts notifications to a load-more list. Every item view type gets a NotificationViewHolder.
 * Binding casts the item at the position to Notification and hands it, with the action callback
 * from the constructor, to the holder. Creating and binding go through protected methods that
 * subclasses may override.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.notifications.NotificationViewHolder;
import com.vallenix.android.moment.notifications.data.Notification;

public class NotificationAdapter extends LoadMoreAdapter {
    /**
     * Callback given to every bound holder; it maps a notification to a Boolean.
     */
    private final Transformer<Notification, Boolean> onItemAction;

    public NotificationAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener,
                               Transformer<Notification, Boolean> onItemAction) {
        super(loadMoreListener);
        this.onItemAction = onItemAction;
    }

    @Override
    protected NotificationViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNotificationHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindNotification((NotificationViewHolder) viewHolder, position);
    }

    protected NotificationViewHolder createNotificationHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationViewHolder(parent);
    }

    protected void bindNotification(@NonNull NotificationViewHolder holder, int position) {
        // The cast assumes every item this adapter holds is a Notification.
        Notification notification = (Notification) this.getItem(position);
        holder.bind(notification, onItemAction);
    }

}

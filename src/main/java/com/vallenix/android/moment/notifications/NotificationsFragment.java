/*
 * Shows a pull-to-refresh, paged list of notifications and routes each tap to the matching screen.
 * The PullRefreshPager field supplies the content view in createContentView. In onActivityCreated
 * the pager is bound to a NotificationList view model and to a NotificationAdapter whose item
 * clicks call onNotificationClick. The "unread" argument selects which list is loaded.
 */
package com.vallenix.android.moment.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.notifications.data.Notification;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Locale;

import unnamed.ApiRequest;
import unnamed.DividerItemDecoration;
import unnamed.NotificationAdapter;
import unnamed.NotificationList;
import unnamed.PullRefreshPager;
import unnamed.RefreshableFragment;
import unnamed.Router;
import unnamed.ToastUtils;
import unnamed.Transformer;
import androidx.lifecycle.ViewModelProviders;

public class NotificationsFragment extends FbFragment implements RefreshableFragment {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return adapter.inflateView(inflater, container);
    }

    @BindView
    PtrFrameLayout ptrFrameLayout;

    @BindView
    RecyclerView recyclerView;

    /**
     * Created with the fragment, so it already exists when createContentView asks it to inflate
     * the layout.
     */
    private PullRefreshPager<Notification, Long, NotificationViewHolder> adapter =
            new PullRefreshPager<>();

    @Override
    public void setRefreshEnabled(boolean enabled) {
        this.ptrFrameLayout.setEnabled(enabled);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must have been set; a missing "unread" key reads as false.
        boolean unread = getArguments().getBoolean("unread", false);
        // The view model is scoped to the host activity and keyed by "true" or "false", so the
        // unread and full lists are separate instances that outlive this fragment's views.
        final NotificationList notificationList = ViewModelProviders.of(getActivity(),
                new NotificationList.NotificationListFactory(unread))
                .get(String.valueOf(unread), NotificationList.class);

        Transformer<Notification, Boolean> notificationOnClickListener = this::onNotificationClick;
        // The adapter requests further pages through the list's loadNextPage; ensureLoaded runs
        // only after the pager is bound.
        NotificationAdapter notificationAdapter = new NotificationAdapter(notificationList::loadNextPage, notificationOnClickListener);
        adapter.bind(this, notificationList, notificationAdapter, false);
        notificationList.ensureLoaded();
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
    }

    private Boolean onNotificationClick(Notification notification) {
        handleNotification(notification);
        return true;
    }

    private void handleNotification(Notification notification) {
        // Target type 5: types 1, 2, 6 and 7 open the question detail for the target id, type 8
        // only shows a toast, type 5 opens the answer page, and other types do nothing.
        if (notification.getTargetType() == 5) {
            switch (notification.getType()) {
                case 1:
                case 2:
                case 6:
                case 7:
                    ApiRequest request = new ApiRequest.Builder()
                            .setUrl(String.format(Locale.ROOT, "/moment/question/detail/%d", notification.getTargetId()))
                            .setType(1993)
                            .build();
                    Router.getInstance().open(getContext(), request);
                    break;
                case 8:
                    ToastUtils.show("抱歉，该问题已被关闭");
                    break;
                case 5:
                    request = new ApiRequest.Builder()
                            .setUrl(String.format(Locale.ROOT, "/moment/question/answer/%d", notification.getTargetId())).build();
                    Router.getInstance().open(getContext(), request);
                    break;
            }
        } else if (notification.getType() != 2
                && notification.getTargetType() != 2) {
            // Reached only when neither the type nor the target type is 2; of these, only types 1
            // and 4 open the like/forward screen with the whole Notification as parameter, and
            // others do nothing.
            if (notification.getType() == 1 || notification.getType() == 4) {
                ApiRequest request = new ApiRequest.Builder()
                        .setUrl("/moment/notification/like")
                        .addParam("notification", notification)
                        .build();
                Router.getInstance().open(this, request);
            }
        } else {
            // Outside target type 5, any notification of type 2 or target type 2 opens comment
            // detail by notification id. Example: type 1 with target type 2 lands here, not on the
            // like screen.
            Router.getInstance().open(getActivity(), new ApiRequest.Builder()
                    .setUrl("/moment/comment/detail")
                    .addParam("id", notification.getId())
                    .build());
        }
    }
}

/*
 * Ties a home-screen action menu to the host lifecycle: every resume asks the group-info presenter
 * to load data into the menu's listener, and destroy unregisters the presenter. The view fields
 * are filled by HomeActionMenu_ViewBinding. Because presenter is null-checked, both lifecycle
 * callbacks do nothing while it is unset.
 */
package com.vallenix.android.moment.community;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import unnamed.GroupInfoListener;
import unnamed.GroupInfoPresenter;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class HomeActionMenu implements LifecycleObserver {
    @BindView
    View actionBtn;
    @BindView
    View actionMenu;
    @BindView
    View postView;
    @BindView
    View imView;
    @BindView
    View planView;
    @BindView
    TextView unreadNumView;
    @BindView
    View actionMenuRedDot;

    private GroupInfoPresenter presenter;
    private ActionMenuListener listener;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onHostResume() {
        bindListener();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {
        release();
    }

    /**
     * Runs on every ON_RESUME, so group info is requested again each time the host comes back to
     * the foreground.
     */
    private void bindListener() {
        if (presenter != null) {
            presenter.loadGroupInfo(listener);
        }
    }

    public void release() {
        if (presenter != null) {
            presenter.unregister();
        }
    }

    /**
     * Passes success and failure on to delegate. While delegate is null, both results are dropped.
     */
    static class ActionMenuListener implements GroupInfoListener {
        private GroupInfoListener delegate;

        @Override
        public void onSuccess(GroupInfoPresenter.GroupInfo groupInfo) {
            if (delegate != null) {
                delegate.onSuccess(groupInfo);
            }
        }

        @Override
        public void onFailed(String error) {
            if (delegate != null) {
                delegate.onFailed(error);
            }
        }
    }
}

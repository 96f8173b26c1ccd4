/*
 * Binds AccountActivity's views. The constructor looks up seven required views in the source view
 * and stores the avatar view in target.avatarItem. It gives each view a debouncing click listener
 * that forwards to target.onClick. The views are kept in fields so that unbind can detach every
 * listener and drop the references. unbind may run only once, after which target is null.
 */
package com.vallenix.android.uni.activity.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.ui.profile.ProfileItemWithAvatar;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class AccountActivity_ViewBinding implements Unbinder {
    /**
     * unbind clears this field, and a null value marks the bindings as already released.
     */
    private AccountActivity target;

    private View view2131296281;
    private View view2131296282;
    private View view2131296284;
    private View view2131296283;
    private View view2131296279;
    private View view2131296715;
    private View view2131296285;

    @UiThread
    public AccountActivity_ViewBinding(AccountActivity target, View source) {
        this.target = target;

        View view;
        // The first id serves both as the avatarItem field and as a click source, so it is looked
        // up once and then checked as a ProfileItemWithAvatar.
        view = ViewFinder.findRequiredView(source, 2131296281, "field 'avatarItem' and method 'onClick'");
        target.avatarItem = ViewFinder.findRequiredViewAsType(view, 2131296281, "field 'avatarItem'", ProfileItemWithAvatar.class);
        view2131296281 = view;
        // The debouncing listener filters rapid repeat clicks, so doClick forwards a single tap to
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The remaining six views are click-only: they have no field on the target, only a stored
        // reference used by unbind.
        view = ViewFinder.findRequiredView(source, 2131296282, "method 'onClick'");
        view2131296282 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = ViewFinder.findRequiredView(source, 2131296284, "method 'onClick'");
        view2131296284 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = ViewFinder.findRequiredView(source, 2131296283, "method 'onClick'");
        view2131296283 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = ViewFinder.findRequiredView(source, 2131296279, "method 'onClick'");
        view2131296279 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = ViewFinder.findRequiredView(source, 2131296715, "method 'onClick'");
        view2131296715 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = ViewFinder.findRequiredView(source, 2131296285, "method 'onClick'");
        view2131296285 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountActivity target = this.target;
        // A second call throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so the guard above trips on any later call even if a step below
        // throws.
        this.target = null;

        target.avatarItem = null;

        // Listeners are removed before the references are dropped, so the views no longer hold the
        // activity through the anonymous listeners.
        view2131296281.setOnClickListener(null);
        view2131296281 = null;
        view2131296282.setOnClickListener(null);
        view2131296282 = null;
        view2131296284.setOnClickListener(null);
        view2131296284 = null;
        view2131296283.setOnClickListener(null);
        view2131296283 = null;
        view2131296279.setOnClickListener(null);
        view2131296279 = null;
        view2131296715.setOnClickListener(null);
        view2131296715 = null;
        view2131296285.setOnClickListener(null);
        view2131296285 = null;
    }
}

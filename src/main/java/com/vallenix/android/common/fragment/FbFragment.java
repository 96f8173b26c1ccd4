/*
 * Base fragment that wraps each subclass's content view in a RelativeLayout so loading overlays
 * can be shown over it. It binds views by ButterKnife and the Injector and forwards lifecycle
 * events to a FragmentDelegate. Saving and restoring state is handed to the host, so the fragment
 * must live in an FbActivity. Subclasses supply their view through createContentView and finish
 * setup in afterContentViewCreated, which runs after both bindings.
 */
package com.vallenix.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.Injector;

import unnamed.BroadcastRegistry;
import unnamed.ContextHost;
import unnamed.FragmentDelegate;
import unnamed.LifecyclePage;
import unnamed.AppResources2;
import unnamed.UiHelper;

public class FbFragment extends Fragment implements BroadcastRegistry.BroadcastListener, ContextHost {
    public FragmentDelegate contextDelegate;
    private ViewGroup contentContainer;
    DialogManager dialogManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any forwarding, since onStart through onDestroy call the delegate without
        // a null check.
        contextDelegate = new FragmentDelegate(this);
        contextDelegate.onHostCreate(savedInstanceState);
        dialogManager = new DialogManager(getLifecycle());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity restores state only on recreation; a first creation passes a null bundle.
        if (savedInstanceState != null) {
            getFbActivity().onRestoreFragmentState(this, savedInstanceState);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentContainer = new RelativeLayout(getFbActivity());
        View view = createContentView(inflater, this.contentContainer, savedInstanceState);
        ButterKnife.bind(this, view);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.contentContainer.addView(view, layoutParams);
        /** 注解绑定一次*/
        Injector.inject(this, this.contentContainer);
        afterContentViewCreated();
        return this.contentContainer;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void afterContentViewCreated() {
    }

    protected boolean isLoadingViewShown() {
        // The loading helpers act on contentContainer, which is set only in onCreateView, so they
        // are for use once the view exists; hideLoadingView and dismissLoadingView do the same
        // thing.
        return UiHelper.isProgressShowing(this.contentContainer);
    }

    public void showLoadingView() {
        UiHelper.showProgress(this.contentContainer);
    }

    public void hideLoadingView() {
        UiHelper.hideProgress(this.contentContainer);
    }

    public void showLoadingViewWithMessage(CharSequence message) {
        UiHelper.showProgress(this.contentContainer, message == null ? null : message.toString());
    }

    public void showLoadingViewWithMessage(CharSequence message, boolean isBackgroundTransparent) {
        // Uses a transparent background when asked and the window background color otherwise; a
        // null message is passed on as null.
        UiHelper.showProgress(this.contentContainer, message == null ? null : message.toString(),
                isBackgroundTransparent ? android.R.color.transparent : AppResources2.Colors.bg_window);
    }

    public void dismissLoadingView() {
        UiHelper.hideProgress(this.contentContainer);
    }


    @Override
    public void onStart() {
        super.onStart();
        this.contextDelegate.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.contextDelegate.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.contextDelegate.onHostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.contextDelegate.onHostPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.contextDelegate.onHostDestroy();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Subscribes this fragment to "update.theme" broadcasts, which arrive at onBroadcast; that
        // method does nothing here, so subclasses override it to react.
        return new BroadcastRegistry().addListener("update.theme",
                this);
    }

    public FbActivity getFbActivity() {
        // Throws ClassCastException if the host activity is not an FbActivity.
        return (FbActivity) getActivity();
    }

    /** The page that requests made from this fragment run on: its host activity. */
    public LifecyclePage getRequestHost() {
        return getFbActivity();
    }

    @Override
    public void onBroadcast(Intent intent) {
        /** 用来接收广播。*/
    }

    public DialogManager getDialogManager(){
        return dialogManager;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the host activity save this fragment's state; onActivityCreated hands the bundle
        // back for restoring.
        getFbActivity().onSaveFragmentState(this, outState);
    }
}

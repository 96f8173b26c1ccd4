package com.vallenix.android.uni.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.uni.fragment.base.BaseFragment;

/**
 * 弹出提示的fragment。
 */
public abstract class PopupTipFragment extends BaseFragment {
    /**
     * Show, dismiss and back-press hooks for a tip fragment.
     */
    public static abstract class PopupTipCallback {
    	public abstract void onShow();
    	public abstract void onDismiss();
    	public abstract boolean onTipBackPressed();
    	public void attachTo(PopupTipFragment fragment) {
            fragment.setCallback(this);
    	}
    }

    /**
     * Set through attachTo or setCallback before onAttach. It is null when the system restores
     * the fragment, so onAttach, onDetach and back handling skip it then.
     */
    private PopupTipCallback callback;
    private FbActivity.OnBackPressedListener backPressListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	getClickView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps go through the activity's back press, so the callback decides whether the
				// tip closes.
				getFbActivity().onBackPressed();
			}
		});
    	backPressListener = new FbActivity.OnBackPressedListener() {
			@Override
			public boolean onBackPressed() {
				// A true result consumes the back press.
				return callback != null && callback.onTipBackPressed();
			}
		};
    	contextDelegate.addBackPressListener(backPressListener);
    }

	@Override
	public void onDestroyView() {
		// Unregistered with the tip's view, so that back presses no longer reach a removed tip.
		contextDelegate.removeBackPressedCallback(backPressListener);
		super.onDestroyView();
	}
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (callback != null) {
			callback.onShow();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (callback != null) {
			callback.onDismiss();
		}
	}
	
	public void setCallback(PopupTipCallback callback) {
		this.callback = callback;
	}

	protected abstract View getClickView();
}

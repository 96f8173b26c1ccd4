package com.vallenix.android.essay.fragment;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.activity.FbActivity;

/**
 * Base of the essay fragments. Like the lecture fragments, a subclass supplies its view with
 * createView and sets it up in onViewCreated(); onActivityCreated() runs once the activity is
 * created. The host activity is reachable as an FbActivity or, in the app's screens, as a
 * BaseActivity.
 */
public class BaseFragment extends com.vallenix.android.ke.fragment.BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityCreated();
    }

    public void onActivityCreated() {
    }

    public FbActivity getHostActivity() {
        return getFbActivity();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}

package com.vallenix.android.ke.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.fragment.FbFragment;

import unnamed.LifecyclePage;

/**
 * Base of the lecture fragments. A subclass supplies its view with createView (or inflateView),
 * and sets it up in initViews / onViewCreated(), both called once the views are bound.
 */
public class BaseFragment extends FbFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState);
    }

    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void afterContentViewCreated() {
        super.afterContentViewCreated();
        initViews();
        onViewCreated();
    }

    public void initViews() {
    }

    public void onViewCreated() {
    }

    /** The page that owns this fragment's requests: its activity. */
    public LifecyclePage getRequestContext() {
        return (LifecyclePage) getFbActivity();
    }
}

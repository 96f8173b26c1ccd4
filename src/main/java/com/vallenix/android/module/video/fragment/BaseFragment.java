package com.vallenix.android.module.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the video page fragments: the content view comes from createView (by default
 * innerCreateView), and afterViewsInflate runs once it is bound and attached.
 */
public class BaseFragment extends com.vallenix.android.uni.fragment.base.BaseFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return innerCreateView(inflater, container, savedInstanceState);
    }

    public View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void afterContentViewCreated() {
        afterViewsInflate();
    }

    public void afterViewsInflate() {
    }
}

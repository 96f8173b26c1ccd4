package com.vallenix.android.module.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.UiHelper;

/**
 * Base of the video page fragments: the content view comes from createView (by default
 * innerCreateView), afterViewsInflate runs once it is bound and attached, and the empty tip
 * can be shown over it.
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

    /** Shows the empty tip over the fragment's content. */
    public void showEmptyView(CharSequence message, boolean withoutFooter) {
        if (getView() instanceof ViewGroup) {
            UiHelper.showEmptyView((ViewGroup) getView(), message, withoutFooter);
        }
    }

    public void hideEmptyView() {
        if (getView() instanceof ViewGroup) {
            UiHelper.hideEmptyView((ViewGroup) getView());
        }
    }
}

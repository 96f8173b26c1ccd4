package com.live.puzzle.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import unnamed.BaseQuickAdapter;

/**
 * Appear animation of a barrage row: it rises from below while fading in.
 */
public class CustomAnimation implements BaseQuickAdapter.ItemAnimation {

    @Override
    public Animator[] getAnimators(View view) {
        float height = view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : 40f;
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "translationY", height, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        };
    }
}

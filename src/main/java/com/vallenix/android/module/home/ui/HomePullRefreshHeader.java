/*
 * Pull-to-refresh header that draws an inflated 45dp layout and drives one loading icon from
 * refresh state changes. The icon stays hidden while the user pulls, appears once release would
 * trigger a refresh, spins during refreshing and is hidden again when the refresh ends or resets.
 * Drag, color and animator callbacks are left empty, so the header changes only on state
 * transitions.
 */
package com.vallenix.android.module.home.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.live.puzzle.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import unnamed.RefreshHeader;
import unnamed.RefreshKernel;
import unnamed.RefreshLayout;
import unnamed.UiHelper;

public class HomePullRefreshHeader extends RelativeLayout implements RefreshHeader {

    private ImageView loadingImage;

    public HomePullRefreshHeader(Context context) {
        this(context, null);
    }

    public HomePullRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePullRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // Inflating with a null root drops the layout root's own size params, so the height is set
        // explicitly in addView below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_pull_refresh_header, null);
        loadingImage = view.findViewById(R.id.loading_icon);
        // Hidden at first so nothing shows during the early part of a pull.
        loadingImage.setVisibility(GONE);
        addView(view, LayoutParams.MATCH_PARENT, UiHelper.dpToPx(45));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed here leave the icon as it is, so it stays visible from
        // ReleaseToRefresh through Refreshing.
        switch (newState) {
            case None:
            case RefreshFinish:
                stopRotation();
                loadingImage.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                loadingImage.setVisibility(VISIBLE);
                break;
            case Refreshing:
                startRotation();
                break;
        }

    }

    /**
     * Created on the first refresh and reused afterwards, so repeated refreshes share one
     * animator.
     */
    ObjectAnimator rotateAnimator;

    private void startRotation() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0, 360);
            rotateAnimator.setDuration(500);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            // Turns 0 to 360 degrees every 500ms at constant speed and repeats until stopRotation
            // ends it.
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        rotateAnimator.start();
    }

    private void stopRotation() {
        if (rotateAnimator != null) {
            // end() jumps to the final value of 360 degrees, which looks the same as 0, so the
            // icon starts upright on the next refresh.
            rotateAnimator.end();
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is refused, so onHorizontalDrag has nothing to handle.
        return false;
    }

    @Override
    public void onPulling(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onRefreshReleased(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return null;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {

    }
}

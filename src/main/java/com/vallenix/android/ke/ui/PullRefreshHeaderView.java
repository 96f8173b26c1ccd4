/*
 * Header view for a PtrFrameLayout, built in code as a centered row of a small spinner and a hint
 * text. The frame calls the PtrUIHandler methods as a pull goes on. Reset and prepare hide the
 * spinner and restore the pull hint, begin shows the spinner, and complete hides it again with a
 * finished text. While the finger is down, onUIPositionChange swaps the hint each time the pull
 * crosses the refresh offset.
 */
package com.vallenix.android.ke.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header: a hint that follows the pull ("pull" / "release" / "refreshing") and a
 * spinner while the refresh runs.
 */
public class PullRefreshHeaderView extends LinearLayout implements PtrUIHandler {

    private ProgressBar progressBar;
    private TextView hintView;

    public PullRefreshHeaderView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 15dp in pixels; it becomes the top and bottom padding, and half of it is the gap between
        // the spinner and the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // Hidden until onUIRefreshBegin.
        progressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.rightMargin = padding / 2;
        addView(progressBar, progressParams);

        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hintView.setTextColor(0xff999999);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Gives the header text before the frame makes its first callback.
        showPullHint();
    }

    private void showPullHint() {
        hintView.setText("下拉刷新");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // After a completed refresh the finished text would otherwise still show on the next pull.
        progressBar.setVisibility(GONE);
        showPullHint();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Restores the pull hint even when the previous pull ended on the release hint.
        progressBar.setVisibility(GONE);
        showPullHint();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
        hintView.setText("正在刷新");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        hintView.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator indicator) {
        // Only while the user is still pulling: the hint flips as the pull crosses the refresh line.
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE || !isUnderTouch) {
            // Any other status, or a header moving with no finger on it, leaves the text alone.
            return;
        }
        // With offsetToRefresh 100, a move from last 95 to current 102 shows the release hint, and
        // a move from 102 back to 98 restores the pull hint. A move that stays on one side, such
        // as 80 to 90, changes nothing, so setText runs only at a crossing.
        int offsetToRefresh = indicator.getOffsetToRefresh();
        int current = indicator.getCurrentPosY();
        int last = indicator.getLastPosY();
        if (current >= offsetToRefresh && last < offsetToRefresh) {
            hintView.setText("释放刷新");
        } else if (current < offsetToRefresh && last >= offsetToRefresh) {
            showPullHint();
        }
    }
}

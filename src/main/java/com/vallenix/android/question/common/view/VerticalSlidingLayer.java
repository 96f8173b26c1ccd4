/*
 * Stacks an upper and a lower container with a drag handle between them and resizes the upper one
 * as the handle is dragged. dispatchTouchEvent claims gestures that start on the handle and turns
 * vertical movement into height changes through adjustUpHeight and setUpViewHeight. Those keep the
 * upper part at or above its minimum and, when space allows, leave the lower part at least its own
 * minimum. Other touches reach the children as usual.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.R;
import unnamed.UiHelper;

/**
 * 上下两部分布局，拖动中间的拖动条调整上部分高度
 */
public class VerticalSlidingLayer extends RelativeLayout {

    @BindView
    View dragView;
    @BindView
    LinearLayout upView;
    @BindView
    LinearLayout bottomView;
    private int upHeight;
    /**
     * Both minimums start at 100 dp and can be replaced by setMinSize.
     */
    private int minUpHeight = UiHelper.dpToPx(100);
    private int minBottomHeight = UiHelper.dpToPx(100);
    /**
     * True from a press on the handle until release or cancel; while set, every event is consumed.
     */
    private boolean dragging;
    private float lastTouchY;

    public VerticalSlidingLayer(Context context) {
        this(context, null);
    }

    public VerticalSlidingLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSlidingLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setUpViewHeight updates it with each applied height.
        upHeight = minUpHeight;
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.sliding_layer_view, this);
        ButterKnife.bind(this);
    }

    public void setUpView(View view) {
        upView.removeAllViews();
        // Earlier children are removed and the new one fills the container.
        upView.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setBottomView(View view) {
        bottomView.removeAllViews();
        bottomView.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Only later clamps use the new values; the current height is not readjusted.
     */
    public void setMinSize(int upViewMinHeight, int bottomViewMinHeight) {
        minUpHeight = upViewMinHeight;
        minBottomHeight = bottomViewMinHeight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The handle rectangle is recomputed on every event in this view's coordinates, so it
        // follows the handle as the upper part resizes; edges count as inside.
        int[] location = new int[2];
        getLocationInWindow(location);
        int viewX = location[0];
        int viewY = location[1];

        dragView.getLocationInWindow(location);
        int dragX = location[0] - viewX;
        int dragY = location[1] - viewY;
        int dragX2 = dragX + dragView.getMeasuredWidth();
        int dragY2 = dragY + dragView.getMeasuredHeight();

        boolean result = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = y;
                boolean isTouchOn = x >= dragX && x <= dragX2 && y >= dragY && y <= dragY2;
                if (isTouchOn) {
                    dragging = true;
                    result = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                result = dragging;
                if (dragging) {
                    // Moves of 3 px or less are skipped without updating lastTouchY, so slow
                    // movement adds up until it passes the threshold.
                    if (Math.abs(ev.getY() - lastTouchY) > 3) {
                        onDragMove(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                result = dragging;
                if (dragging) {
                    // The release applies any leftover movement, however small, before the drag
                    // ends.
                    onDragMove(ev);
                    lastTouchY = 0;
                    dragging = false;
                }
                break;
            }
        }
        // Events not claimed by a drag go through normal dispatch to the children.
        if (!result) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    public void adjustUpHeight(int deltaHeight) {
        // The change is added to the height in the layout params, not to the measured height.
        int upHeight = upView.getLayoutParams().height + deltaHeight;
        setUpViewHeight(upHeight);
    }

    private void onDragMove(MotionEvent ev) {
        float y = ev.getY();
        adjustUpHeight((int) (y - lastTouchY));
        lastTouchY = y;
    }

    private void setUpViewHeight(int upHeight) {
        int height = getHeight();
        // Example: with view height 1000 and both minimums 100, a request for 950 becomes 900 and
        // one for 50 becomes 100; if the view is too short for both minimums, the upper minimum
        // wins.
        if (upHeight < minUpHeight) {
            upHeight = minUpHeight;
        } else if (height - upHeight < minBottomHeight) {
            upHeight = Math.max(height - minBottomHeight, minUpHeight);
        }
        ViewGroup.LayoutParams lp = upView.getLayoutParams();
        lp.height = upHeight;
        upView.setLayoutParams(lp);
        this.upHeight = upHeight;
    }
}

/*
 * Splits the view into an upper and a lower container with a handle between them, and a tap or
 * vertical drag on the handle changes the lower part's height. DragHelper sees each touch first
 * through dispatchTouchEvent and turns it into click or drag callbacks. These go through dragBy
 * and setExpanded into setBottomHeight, which clamps the height and writes it to the lower
 * container or its first child. The expanded flag, savedBottomHeight and the lazily computed
 * maxBottomHeight are shared by these steps, and StateListener hears each change of state.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.DensityUtils;
import unnamed.R;
import unnamed.ViewUtils2;

/**
 * 上下两部分视图，可点击或拖动中间的拖动条调整下部分高度
 */
public class QuestionCollapseView extends FbLinearLayout {
    /**
     * Subtracted, together with the handle's measured height, from this view's height to give
     * maxBottomHeight.
     */
    private static final int dragMargin = DensityUtils.dp2px(25);
    /**
     * A release leaving the lower part below this expands, and a saved height below this is
     * replaced by defaultBottomHeight on collapse.
     */
    private static final int snapThreshold = DensityUtils.dp2px(100);
    /**
     * Floor for every height setBottomHeight applies; it is 0 until setMinBottomHeight is called,
     * and expanding shrinks the lower part to exactly this value.
     */
    private int minBottomHeight;
    private int defaultBottomHeight = DensityUtils.dp2px(300);
    private int savedBottomHeight;
    @BindView
    ViewGroup upViewContainer;
    @BindView
    ViewGroup bottomViewContainer;
    @BindView
    ImageView dragView;
    @BindView
    View dragBgView;

    /**
     * True after setExpanded(true), when the lower part sits at minBottomHeight; a tap and the
     * handle icon both follow it.
     */
    private boolean expanded;

    private StateListener listener;

    private DragHelper dragHelper;

    /**
     * Ceiling for the lower height, 0 until first computed; once positive it is never recomputed,
     * so later resizes of this view keep the first ceiling.
     */
    private int maxBottomHeight;

    public interface StateListener {
        void onCollapsed();

        void onExpanded();
    }

    /**
     * onDrag gets the movement since the last accepted position, positive when the finger moved
     * down, with up true only on release; its result tells DragHelper whether the movement was
     * used.
     */
    public interface DragCallback {
        void onClick();

        boolean onDrag(int dragHeight, boolean up);
    }

    public QuestionCollapseView(Context context) {
        super(context);
    }

    public QuestionCollapseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionCollapseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.question_material_collapse_view, this);
        ButterKnife.bind(this);

        dragHelper = new DragHelper(this, dragView, new DragCallback() {
            @Override
            public void onClick() {
                setExpanded(!expanded, true);
            }

            @Override
            public boolean onDrag(int dragHeight, boolean up) {
                // On release the last movement is always applied, then the height picks the state.
                // Example at density 1: a release leaving 80 px expands to minBottomHeight, while
                // an expanded view released at 250 px saves 250 and collapses back to it.
                boolean result = dragBy(dragHeight, up);
                if (up) {
                    if (bottomViewContainer.getHeight() < snapThreshold) {
                        setExpanded(true, true);
                        result = true;
                    } else if (expanded && bottomViewContainer.getHeight() >= snapThreshold) {
                        savedBottomHeight = bottomViewContainer.getHeight();
                        setExpanded(false, true);
                    }
                }
                return result;
            }
        });
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * 上部分View
     */
    public QuestionCollapseView setUpView(View view) {
        upViewContainer.removeAllViews();
        ViewUtils2.addContent(upViewContainer, view);
        return this;
    }

    /**
     * 下部分View
     */
    public QuestionCollapseView setBottomView(View view) {
        bottomViewContainer.removeAllViews();
        ViewUtils2.addContent(bottomViewContainer, view);
        return this;
    }

    /**
     * 下部分View最小高度
     */
    public QuestionCollapseView setMinBottomHeight(int minBottomHeight) {
        this.minBottomHeight = minBottomHeight;
        return this;
    }

    /**
     * 下部分View默认高度
     */
    public QuestionCollapseView setDefaultBottomHeight(int defaultBottomHeight) {
        this.defaultBottomHeight = defaultBottomHeight;
        return this;
    }

    public void setBottomHeight(int height) {
        // Computed only once laid out; e.g. 1000 - 25 - 40 gives 935 at density 1 with a 40 px
        // handle.
        if (getHeight() > 0 && maxBottomHeight <= 0) {
            maxBottomHeight = getHeight() - dragMargin - dragView.getMeasuredHeight();
        }
        if (maxBottomHeight > 0 && height > maxBottomHeight) {
            height = maxBottomHeight;
        }
        // The floor is applied after the ceiling, so minBottomHeight wins when the two conflict.
        if (height <= minBottomHeight) {
            height = minBottomHeight;
        }
        // Once content has been added, the first child is sized instead of the container.
        if (bottomViewContainer.getChildCount() == 0) {
            ViewUtils2.setHeight(bottomViewContainer, height);
        } else {
            ViewUtils2.setHeight(bottomViewContainer.getChildAt(0), height);
        }
    }

    public void collapse() {
        setExpanded(false, false);
    }

    public void expand() {
        setExpanded(true, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A claimed event never reaches the children, so a touch starting on the handle is hidden
        // from the views beneath.
        if (dragHelper.handleTouch(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean dragBy(int dragHeight, boolean up) {
        // Moves under 5 px are refused, so DragHelper keeps its old lastY and small moves add up:
        // three 2 px moves are refused until the total reaches 6 px, which then lowers the height
        // by 6.
        if (up || Math.abs(dragHeight) >= 5) {
            // Before layout this yields a negative value, which setBottomHeight ignores and
            // recomputes once getHeight is positive.
            if (maxBottomHeight == 0) {
                maxBottomHeight = getHeight() - dragMargin - dragView.getMeasuredHeight();
            }
            // Dragging down shrinks the lower part and dragging up grows it; e.g. a lower height
            // of 400 and a 20 px downward move asks for 380.
            setBottomHeight(bottomViewContainer.getHeight() - dragHeight);
            return true;
        }
        return false;
    }

    private void setExpanded(boolean expanded, boolean adjustBottomHeight) {
        this.expanded = expanded;
        dragView.setImageResource(expanded ? R.drawable.question_material_expand
                : R.drawable.question_material_collapse);
        if (expanded) {
            // Remembered before shrinking so the next collapse can restore it.
            savedBottomHeight = bottomViewContainer.getHeight();
            setBottomHeight(minBottomHeight);
            if (listener != null) {
                listener.onExpanded();
            }
        } else {
            // A remembered height under snapThreshold, including the initial 0, gives way to
            // defaultBottomHeight; e.g. a saved 60 px becomes 300 dp.
            if (savedBottomHeight < snapThreshold) {
                setBottomHeight(defaultBottomHeight);
            } else {
                setBottomHeight(savedBottomHeight);
            }
            if (listener != null) {
                listener.onCollapsed();
            }
        }
    }

    /**
     * Coordinates are relative to container, so it must be fed the container's own events, as
     * dispatchTouchEvent does.
     */
    static class DragHelper {
        private View container;
        private View handle;
        private DragCallback callback;
        private float lastY;
        private long downTime;

        // 1：未按住拖动条；2：按下拖动条；3：拖动中
        private int state;

        public DragHelper(View container, View handle, DragCallback callback) {
            this.container = container;
            this.handle = handle;
            this.callback = callback;
        }

        public boolean handleTouch(MotionEvent event) {
            boolean result = false;
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press always restarts the state; the event is claimed, and hidden from
                    // children, only when it lands on the handle.
                    state = 1;
                    result = false;
                    downTime = System.currentTimeMillis();
                    lastY = y;
                    boolean isTouchOnImage = isTouchOnHandle(x, y);
                    if (isTouchOnImage) {
                        result = true;
                        state = 2;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    result = false;
                    // A press turns into a drag only after 100 ms on the handle; sliding off first
                    // drops to state 1, passes the event on and cancels the click. Once dragging,
                    // the finger may leave the handle.
                    if (2 == state) {
                        boolean isTouchOnDrag = isTouchOnHandle(x, y);
                        if (!isTouchOnDrag) {
                            state = 1;
                            break;
                        } else {
                            if (System.currentTimeMillis() - downTime >= 100) {
                                state = 3;
                            }
                        }
                    }
                    if (3 == state) {
                        result = true;
                        if (callback != null) {
                            // Measured from the last accepted position, since lastY only advances
                            // when the callback accepts.
                            int dragY = (int) (event.getY() - lastY);
                            if (callback.onDrag(dragY, false)) {
                                lastY = event.getY();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    result = false;
                    // ACTION_CANCEL is handled like a release, so a cancelled press still clicks
                    // and a cancelled drag still ends with up true.
                    if (2 == state) {
                        result = true;
                        if (callback != null) {
                            callback.onClick();
                        }
                    } else if (3 == state) {
                        result = true;
                        if (callback != null) {
                            int dragY = (int) (event.getY() - lastY);
                            callback.onDrag(dragY, true);
                        }
                    }
                    break;
                default:
                    break;
            }
            return result;
        }

        /**
         * Converts the handle's window position into the container's coordinates to compare with
         * the event's local x and y; edges count as inside.
         */
        private boolean isTouchOnHandle(float x, float y) {
            int[] location = new int[2];
            container.getLocationInWindow(location);
            int containerX = location[0];
            int containerY = location[1];

            handle.getLocationInWindow(location);
            int handleX = location[0] - containerX;
            int handleY = location[1] - containerY;
            int handleX2 = handleX + handle.getMeasuredWidth();
            int handleY2 = handleY + handle.getMeasuredHeight();

            boolean isTouchOn = x >= handleX && x <= handleX2 && y >= handleY && y <= handleY2;
            return isTouchOn;
        }
    }
}

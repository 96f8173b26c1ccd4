/*
 * Hosts a material panel inside a scroll view above a draggable handle and decides how tall the
 * scroll area is. The first measure pass that finds the panel, the handle and the attached
 * HeightController's limits all nonzero computes a target height and scroll position and reports
 * them through onSettle. Dragging the handle resizes the area between a minimum dimension and the
 * computed cap. Releasing the handle, or the scroll view coming to rest after a touch, reports the
 * settled height and clamped scroll offset back to the controller. A HeightController must be
 * attached before that first pass, and setQuestion supplies the panel.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.uni.ui.UniUbbView;
import com.star.masklibrary.R;

import java.util.Random;

import unnamed.AppRuntime;
import unnamed.LogUtils;
import unnamed.UiHelper;
import unnamed.UniQuestionState;

public class MaterialWrapper extends FbLinearLayout {
    /**
     * Pixel tolerance that widens the handle's hit area upward and decides how close to the
     * minimum or cap a tap must land to snap back.
     */
    private final static int dragSlop = UiHelper.dpToPx(10);

    private int questionIndex = -1;

    private MaterialPanel materialPanel;
    @ViewId(R.id.material_scroll)
    private UniQuestionScrollView materialScroll;
    @ViewId(R.id.container)
    private ViewGroup draggerContainer;

    private HeightController heightController;

    @ViewId(R.id.material_dragger)
    private TextView materialDragger;

    /**
     * Cap used while dragging; measure sets it to the smaller of the controller's maximum and the
     * panel's measured height.
     */
    private int maxHeight;
    /**
     * Floor for every height set through setContentHeight, read once from application resources
     * when the wrapper is constructed.
     */
    private int minHeight = AppRuntime.getInstance().getApplication().getResources()
            .getDimensionPixelSize(2131165474);

    /**
     * Once true, onMeasure stops recomputing heights. Both measure and a press on the handle set
     * it, so later layout passes don't override the user's height.
     */
    private boolean measured;
    private int contentHeight;
    /**
     * Height that a tap on the handle snaps back to, taken from the last measure that changed the
     * height.
     */
    private int targetHeight;

    private final int gap = 10;
    private int touchSlop;
    private boolean dragging;
    private float lastTouchY;
    /**
     * Reused buffer for the handle's on-screen position in isInDraggerArea.
     */
    private int[] dragLocation = new int[2];

    public MaterialWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaterialWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialWrapper(Context context) {
        super(context);
    }

    @Override
    public void init(final Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(2131493958, this);
        Injector.inject(this, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Watches the scroll view's touches without consuming them, since onTouch returns false,
        // so scrolling works normally. After each finger lift it polls the scroll position to find
        // when motion stops.
        materialScroll.setOnTouchListener(new OnTouchListener() {
            private int lastScrollY = 0;
            // A random message code tags this listener's messages, so handleMessage ignores any
            // others.
            private int messageWhat = (new Random()).nextInt();
            Handler scrollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Polls every 10 ms. When scrollY is unchanged between two polls, the scroll
                    // has come to rest and the controller gets the wrapper height and clamped
                    // offset with animation. Otherwise the new position is recorded and polling
                    // continues.
                    if (msg.what == messageWhat) {
                        int scrollY = materialScroll.getScrollY();
                        if (lastScrollY == scrollY) {
                            heightController.onSettle(getHeight(), getScrollTarget(), true);
                        } else {
                            scrollHandler.sendMessageDelayed(createScrollMessage(), 10);
                            lastScrollY = scrollY;
                        }
                    }
                };
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Every lift starts a new polling chain while lastScrollY carries over, so a
                    // lift without scrolling settles on the first poll.
                    scrollHandler.sendMessageDelayed(createScrollMessage(), 10);
                }
                return false;
            }

            private Message createScrollMessage() {
                return scrollHandler.obtainMessage(messageWhat);
            }
        });
        // When the scroll view reports it stopped, UBB selection is resumed and listeners of the
        // shared question state are notified.
        materialScroll.setScrollChangedListener(new UniQuestionScrollView.ScrollStopListener() {

            @Override
            public void onScrollStopped() {
                UbbSelectorPair.getInstance(getContext()).setPaused(false);
                UniQuestionState.getInstance().notifyChanged();
            }
        });
    }

    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Waits until a panel exists and the panel, the handle and both controller values are
        // nonzero, then runs once. heightController is read as soon as a panel exists, so it must
        // already be attached.
        if (!measured
                && materialPanel != null
                && getPanelHeight() != 0
                && getDraggerHeight() != 0
                && heightController.getMaxHeight() != 0
                && heightController.getContentSpace() != 0) {
            measure(true);
        }
    }

    /**
     * Recomputes heights even after the first pass, but passes false, so no onSettle is sent.
     */
    public void restore() {
        measure(false);
    }

    /**
     * Example with a controller maximum of 1000 and content space of 300: a 400 px panel fits with
     * the space (700 ≤ 1000) and is shown whole. A 450 px panel with 700 of space exceeds 1000,
     * but it is within the 500 half and is still shown whole. A 1200 px panel gets 500, and the
     * drag cap becomes 1000. isRestore only decides whether onSettle is called.
     */
    private void measure(boolean isRestore) {
        measured = true;

        LogUtils.debug(this, "do measure: " + questionIndex);

        int maxHeight = heightController.getMaxHeight();
        int totalHeight = getPanelHeight();
        if (totalHeight > maxHeight) {
            // 材料内容高度, 比视图最大高度大, 那么最终容器高度为最大高度
            setMaxHeight(maxHeight);
        } else {
            // 材料内容高度, 比视图最大高度小, 那么最终容器高度为内容高度
            setMaxHeight(totalHeight);
        }

        int contentHeight;

        int halfMaxScreenHeight = maxHeight / 2;
        int contentSpaceHeight = heightController.getContentSpace();

        if (totalHeight + contentSpaceHeight <= maxHeight) {
            // 题干 + 材料 + 选择题选项无遮挡, 显示全部
            contentHeight = totalHeight;
        } else if (totalHeight <= halfMaxScreenHeight) {
            // 材料 显示全部
            contentHeight = totalHeight;
        } else {
            // 材料 显示一半, 占屏幕高度一半
            contentHeight = halfMaxScreenHeight;
        }

        // getOffsets must return at least a saved height and a saved scroll offset. A saved height
        // of 0 means none was saved, so the computed height serves both now and as the tap target.
        // Otherwise the saved height is shown and the computed height becomes the target.
        int[] offsets = heightController.getOffsets();
        int restoreHeight = offsets[0];
        int restoreScrollY = offsets[1];

        if (restoreHeight == 0) {
            // 初次计算高度
            applyHeights(isRestore, contentHeight, contentHeight, restoreScrollY);
        } else {
            applyHeights(isRestore, restoreHeight, contentHeight, restoreScrollY);
        }
    }

    public void setQuestion(int position, int groupId, Question question, QuestionIndexView.Mode type,
            int questionIndex) {
        // The panel is created on the first call and reused; bind replaces its content each time.
        // Heights are not recomputed here once measured is true; restore does that.
        materialPanel = getOrCreateMaterialPanel();
        materialPanel.bind(position, groupId, question, type);
        this.questionIndex = questionIndex;
    }

    private MaterialPanel getOrCreateMaterialPanel() {
        if (materialPanel == null) {
            materialPanel = new MaterialPanel(getContext());
            // The panel is added to the scroll view, which is also passed on to its material text
            // view.
            materialScroll.addView(materialPanel);
            materialPanel.setScrollView(materialScroll);
        }
        return materialPanel;
    }

    private void setMaxHeight(int height) {
        maxHeight = height;
    }

    /**
     * Compares against the wrapper's own measured height, which includes the handle; targetHeight
     * is updated only when that differs. The scroll restore is posted so it runs after the new
     * layout params take effect. onSettle is sent only when notifyHeight is true and something
     * changed, and it gets contentHeight before the minimum clamp.
     */
    private void applyHeights(boolean notifyHeight, final int contentHeight, int targetHeight, final int scrollTarget) {
        int height = getMeasuredHeight();

        boolean changed = false;

        int scrollY = materialScroll.getScrollY();

        if (contentHeight != height) {
            this.targetHeight = targetHeight;
            setContentHeight(contentHeight);
            changed = true;
        }

        if (scrollTarget != scrollY) {
            post(new Runnable() {
                @Override
                public void run() {
                    materialScroll.scrollTo(0, scrollTarget);
                }
            });
            changed = true;
        }

        if (notifyHeight) {
            if (changed) {
                heightController.onSettle(contentHeight, scrollTarget, false);
            }
        }
    }

    /**
     * Only ever shrinks the area. A positive height at or above the current layout height is
     * ignored, and zero or less is raised to minHeight by setContentHeight.
     */
    public void adjustHeight(int height) {
        ViewGroup.LayoutParams lp = materialScroll.getLayoutParams();
        if (height <= 0) {
            setContentHeight(0);
        } else if (height < lp.height) {
            setContentHeight(height);
        }
    }

    /**
     * Each change also publishes the height to the UBB selector pair and notifies the shared
     * question state before the layout params are reassigned, which requests a relayout.
     */
    private void setContentHeight(int contentHeight) {
        ViewGroup.LayoutParams lp = materialScroll.getLayoutParams();
        if (contentHeight < minHeight) {
            contentHeight = minHeight;
        }
        lp.height = contentHeight;
        this.contentHeight = contentHeight;
        UbbSelectorPair.getInstance(AppRuntime.getInstance().getApplication().getApplicationContext())
                .setCurrentScrollY(contentHeight);
        UniQuestionState.getInstance().notifyChanged();
        materialScroll.setLayoutParams(lp);
    }

    private int getScrollHeight() {
        return materialScroll.getLayoutParams().height;
    }

    private int getPanelHeight() {
        return materialPanel.getMeasuredHeight();
    }

    private int getDraggerHeight() {
        return draggerContainer.getMeasuredHeight();
    }

    /**
     * Clamps the scroll position into 0 to panel height minus visible height. For example, a 1200
     * px panel in a 500 px area scrolled to 800 yields 700.
     */
    private int getScrollTarget() {
        int scrollY = materialScroll.getScrollY();
        int maxScrollY = getPanelHeight() - getScrollHeight();
        if (scrollY < 0) {
            scrollY = 0;
        } else if (scrollY > maxScrollY) {
            scrollY = maxScrollY;
        }
        return scrollY;
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        super.setOnClickListener(clickListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes over only a press that lands on the handle; the rest of that gesture then comes to
        // onTouchEvent instead of the scroll view.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        return isInDragger(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside the handle nothing is consumed unless a drag is already running, so a drag
        // continues when the finger leaves the handle.
        if (!dragging && !isInDragger(event)) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Selection handling pauses while the handle is held and resumes on lift. Setting
                // measured stops onMeasure from resetting the height during the gesture.
                UbbSelectorPair.getInstance(getContext()).setPaused(true);
                measured = true;
                if (!dragging) {
                    lastTouchY = event.getY();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                UbbSelectorPair.getInstance(getContext()).setPaused(false);
                UniQuestionState.getInstance().notifyChanged();
                if (dragging) {
                    stopDrag();
                    settle();
                } else {
                    // A tap without a drag: a height within dragSlop of the minimum or the cap
                    // snaps back to targetHeight and settles, and anything in between only shows a
                    // hint toast.
                    if (getScrollHeight() <= minHeight + dragSlop) {
                        setContentHeight(targetHeight);
                        settle();
                    } else if (getScrollHeight() >= maxHeight - dragSlop) {
                        setContentHeight(targetHeight);
                        settle();
                    } else {
                        UiHelper.showToast("拖动试试~");
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    stopDrag();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    checkDragStart(event);
                }

                if (dragging) {
                    // The finger's movement is added to the current height, clamped to
                    // minHeight..maxHeight and rounded. The rounding remainder goes into
                    // lastTouchY: from 200 with a 3.6 px move, the height becomes 204 and
                    // lastTouchY moves 0.4 down, so the next delta is 0.4 smaller and no fraction
                    // is lost. At a clamp, lastTouchY still follows the finger, so reversing
                    // direction resizes at once.
                    float y = event.getY();
                    float distance = y - lastTouchY;
                    lastTouchY = y;
                    float scrollHeight = getScrollHeight();
                    scrollHeight = scrollHeight + distance;
                    if (scrollHeight < minHeight) {
                        scrollHeight = minHeight;
                    } else if (scrollHeight > maxHeight) {
                        scrollHeight = maxHeight;
                    }
                    int height = Math.round(scrollHeight);
                    lastTouchY = lastTouchY + (height - scrollHeight);
                    setContentHeight(height);
                }
            }
        }
        return true;
    }

    private void checkDragStart(MotionEvent event) {
        float y = event.getY();
        // A drag starts once the finger moves more than a quarter of the system touch slop, using
        // integer division: a slop of 16 px needs more than 4 px. Resetting lastTouchY stops that
        // initial movement from jumping the height.
        if (Math.abs(y - lastTouchY) > touchSlop / 4) {
            startDrag();
            lastTouchY = y;
        }
    }

    private void startDrag() {
        dragging = true;
    }

    private void stopDrag() {
        dragging = false;
    }

    private void settle() {
        // Posted to run on a later turn of the message loop rather than inside the touch event; it
        // reports the wrapper height and clamped scroll offset with animation.
        post(new Runnable() {
            @Override
            public void run() {
                heightController.onSettle(getHeight(), getScrollTarget(), true);
            }
        });
    }

    private boolean isInDragger(MotionEvent event) {
        return isInDraggerArea(event);
    }

    private boolean isInDraggerArea(MotionEvent event) {
        materialDragger.getLocationOnScreen(dragLocation);
        // Compares raw screen coordinates with the handle's on-screen position. The vertical range
        // starts dragSlop above the handle's top, so the target grows upward only.
        return (event.getRawX() >= dragLocation[0] && event.getRawX() <= dragLocation[0] + materialDragger.getWidth()
                && event.getRawY() >= dragLocation[1] - dragSlop && event.getRawY() <= dragLocation[1]
                + materialDragger.getHeight());
    }

    /**
     * getOffsets returns a saved height and scroll offset, with a height of 0 meaning none.
     * onSettle receives a height, a scroll offset and whether to animate.
     */
    public static abstract class HeightController {

        /**
         * Must be called before the wrapper measures with a panel, since onMeasure reads the
         * controller.
         */
        public void attach(MaterialWrapper foreUbbView) {
            foreUbbView.heightController = this;
        }

        public abstract int getMaxHeight();

        public abstract int getContentSpace();

        public abstract int[] getOffsets();

        public abstract void onSettle(int height, int offset, boolean animation);
    }

    /**
     * setQuestion must have run first, as these read the panel directly.
     */
    public UniUbbView getUbbView() {
        return materialPanel.getMaterialView();
    }

    public FbAudioView getAudioView() {
        return materialPanel.getAudioView();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackground(this, R.dimen.design_tab_text_size_2line);
        getThemePlugin().applyBackground((View) materialDragger, 2131232957);
    }
}

/*
 * Renders a UBB string as a custom Android view: setUbb parses the text into an element list and
 * builds a paragraph layout from it. onMeasure lays each paragraph out at the available width, and
 * onDraw paints scores, text, marks and the selection in that order. Touch handling turns quick
 * taps into element clicks or image taps, a still long press into a text selection, and drags near
 * the selection ends into handle moves, reporting changes through SelectDelegate. Image and
 * formula loading goes through an ImageProcessor, either one set on this view or the process-wide
 * one in ImageProcessorHolder, and each delivered bitmap triggers a redraw.
 */
package com.vallenix.android.ubb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncImageElement;
import unnamed.BitmapCallback;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ElementList;
import unnamed.ImageElement;
import unnamed.ImgElement;
import unnamed.IntRange;
import unnamed.LayoutBuilder;
import unnamed.Paragraph;
import unnamed.PlaybackState;
import unnamed.ResourceIds3;
import unnamed.SelectInfo;
import unnamed.SpUtils;
import unnamed.TextLayoutView;
import unnamed.TextSpan;
import unnamed.UbbElement2;
import unnamed.UbbParser;

public class UbbView extends View {
    /**
     * Selection handle hit areas grow by these amounts on each side, so a 2dp-wide handle rect
     * accepts touches 42dp wide and 20dp taller than its line.
     */
    private static final int horizontalHitPadding = DensityUtils.dp2px(20f);
    private static final int verticalHitPadding = DensityUtils.dp2px(10f);
    private static final String TAG = UbbView.class.getSimpleName();
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    /**
     * Largest finger travel on either axis, in pixels, for a gesture to still count as a tap
     * rather than a move.
     */
    private static final int tapSlop = DensityUtils.dp2px(20f);

    private ViewGroup scrollView;
    private AsyncImageElement.ImageLoader imageDelegate;
    private ImageElement.ImageLoader formulaDelegate;
    private int textSize;
    private int selectCursorWidth = DensityUtils.dp2px(2f);
    private int selectCursorCircleRadius = DensityUtils.dp2px(5f);
    private int textColor;
    private int selectCursorColor = 0xff3c7cfc;
    private int selectColor = 0x333c7cfc;
    private int paragraphSpacing;
    private int indentNum;
    /**
     * Which selection end is being dragged: 0 none, 1 the start handle, 2 the end handle;
     * moveSelectHandle swaps it between 1 and 2 when the ends cross.
     */
    private int selectHandle = 0;
    private SelectDelegate selectDelegate;
    /**
     * Selection as character offsets; replaced by setSelectIndex and beginSelect, changed in place
     * by moveSelectHandle, and cleared by clearSelection.
     */
    private SelectInfo selectInfo = new SelectInfo();
    private List<IntRange> markList = new ArrayList<IntRange>();
    private int markStyle = 1;
    private ElementClickListener elementClickListener;
    private int lineSpacing;
    private boolean enabled = true;

    /**
     * Passed to drawScores on every draw; replacing the list triggers a redraw.
     */
    private List<PlaybackState> inputAnalysisList = new ArrayList<PlaybackState>();
    private boolean debug = false;

    /**
     * Down time and position of the current gesture in view coordinates, padding included; shared
     * by tap detection and the long-press check.
     */
    private long downTime;
    private int downX, downY;
    /**
     * Set once a long press has started a selection, after which the rest of the gesture's MOVE
     * events are consumed without further work.
     */
    private boolean longPressed = false;
    /**
     * True while a selection is active; it gates handle hit testing on down and the scroll view
     * listener's handling.
     */
    private boolean selecting;
    private boolean selectable;
    /**
     * 0 until the finger travels beyond tapSlop from the down point, then 1 for the rest of the
     * gesture; only a down resets it, and a moved gesture can no longer become a long press.
     */
    private int moved = 0;

    private ImageProcessor imageProcessor;
    /**
     * Both the element list and its layout are null until setUbb runs; measuring, drawing and
     * touch handling skip their work while layout is null.
     */
    private ElementList document;
    private TextLayoutView layout;
    private String ubbText;

    public UbbView(Context context) {
        this(context, null);
    }

    public UbbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so views built from code and from XML both read styled attributes
     * and get their image delegates.
     */
    public UbbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
        setDelegate();
    }

    /**
     * The sp defaults are set first and then overwritten by initAttributes, which applies the same
     * defaults for any attribute the XML leaves out.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        paragraphSpacing = SpUtils.sp2px(getContext(), 10f);
        textSize = SpUtils.sp2px(getContext(), 18f);
        lineSpacing = SpUtils.sp2px(getContext(), 13f);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, ResourceIds3.styleable.UbbViewNew, defStyle, 0);
        // getDimension yields a float pixel value, truncated here to whole pixels.
        textSize = (int) a.getDimension(ResourceIds3.styleable.UbbViewNew_ubb_textSize, SpUtils.sp2px(context, 18f));
        textColor = a.getColor(ResourceIds3.styleable.UbbViewNew_ubb_textColor, getResources().getColor(ResourceIds3.color.ubb_text_default));
        lineSpacing = (int) a.getDimension(ResourceIds3.styleable.UbbViewNew_ubb_lineSpace, SpUtils.sp2px(context, 13f));
        paragraphSpacing = (int) a.getDimension(ResourceIds3.styleable.UbbViewNew_ubb_paragraphSpace, SpUtils.sp2px(getContext(), 10f));
        indentNum = a.getInteger(ResourceIds3.styleable.UbbViewNew_ubb_indentNum, 0);
        selectable = a.getBoolean(ResourceIds3.styleable.UbbViewNew_ubb_selectable, false);
        // The TypedArray is recycled only after every value has been copied into fields.
        a.recycle();
    }

    /**
     * Builds the loaders handed to image and formula elements; each looks up the current
     * ImageProcessor at load time, and when there is none the request is dropped without calling
     * the element's callback.
     */
    protected void setDelegate() {
        imageDelegate = new AsyncImageElement.ImageLoader() {
            @Override
            public void load(String url, int w, int h, final BitmapCallback callback) {
                if (getImageProcessor() != null) {
                    getImageProcessor().loadImage(url, w, h, new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            // The element receives the bitmap first; the redraw is posted so
                            // invalidate runs on the UI thread even when the processor calls back
                            // from another thread.
                            callback.onBitmapReady(bitmap);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    invalidate();
                                }
                            });
                        }

                        @Override
                        public void onStart() {
                            callback.onStart();
                        }
                    });
                }
            }
        };
        formulaDelegate = new ImageElement.ImageLoader() {
            @Override
            public void load(String url, int w, int h, final BitmapCallback callback) {
                if (getImageProcessor() != null) {
                    getImageProcessor().loadFormula(url, w, h, new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            callback.onBitmapReady(bitmap);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    invalidate();
                                }
                            });
                        }

                        @Override
                        public void onStart() {
                            callback.onStart();
                        }
                    });
                }
            }
        };
    }

    /**
     * A processor set on this view takes priority; otherwise the shared holder's processor is
     * returned, which may also be null.
     */
    private ImageProcessor getImageProcessor() {
        if (imageProcessor != null) {
            return imageProcessor;
        }
        return ImageProcessorHolder.getInstance().getImageProcessor();
    }

    public void setImageProcessor(ImageProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

    public void setDelegate(SelectDelegate delegate) {
        selectDelegate = delegate;
    }

    public void setElementClickListener(ElementClickListener listener) {
        this.elementClickListener = listener;
    }

    /**
     * Parsing and layout building run synchronously on the caller's thread; the new layout is
     * sized on the next measure pass and then drawn. selectInfo and markList are not reset here.
     */
    public void setUbb(String ubb) {
        ubbText = ubb;
        BuglyLog.d("ubb", "ubb: " + ubb);
        UbbParser parser = new UbbParser();
        document = parser.parse(ubb);
        layout = new LayoutBuilder(this).build(document);
        requestLayout();
        invalidate();
    }

    public int getLineCount() {
        if (layout == null) {
            return 0;
        }
        return layout.countLines();
    }

    /**
     * A zero size leaves the current size unchanged; the layout is not rebuilt here, only
     * remeasured and redrawn.
     */
    public void setTextSize(int px) {
        if (px == 0) {
            return;
        }
        textSize = px;
        requestLayout();
        invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int space) {
        lineSpacing = space;
    }

    /**
     * Line height is reported as the text size alone, without lineSpacing.
     */
    public int getLineHeight() {
        return getTextSize();
    }

    public int getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setMarkList(List<IntRange> markList) {
        this.markList = markList;
        invalidate();
    }

    public List<IntRange> getMarkList() {
        return markList;
    }

    /**
     * Walks every element of every paragraph in order and keeps those that are instances of cls,
     * so subclasses match too; layout is read without a null check, so setUbb must have run first.
     */
    public <T extends UbbElement2> List<T> findElements(Class<T> cls) {
        List<T> elements = new ArrayList<T>();
        for (Paragraph line : layout.getParagraphs()) {
            for (UbbElement2 e : line.getElements()) {
                if (cls.isInstance(e)) {
                    elements.add((T) e);
                }
            }
        }
        return elements;
    }

    public void setMarkStyle(int type) {
        markStyle = type;
        invalidate();
    }

    public void setIndent(int indent) {
        indentNum = indent;
    }

    public int getIndentNum() {
        return indentNum;
    }

    public List<PlaybackState> getInputAnalysisList() {
        return inputAnalysisList;
    }

    public void setInputAnalysisList(List<PlaybackState> inputAnalysisList) {
        this.inputAnalysisList = inputAnalysisList;
        invalidate();
    }

    public boolean isSelecting() {
        return selecting;
    }

    /**
     * Turning selection off also drops any current selection.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable) {
            clearSelection();
        }
    }

    public void clearSelection() {
        selecting = false;
        selectInfo.clear();
        invalidate();
    }

    /**
     * Replaces the selection without setting selecting, so its handles cannot be dragged and no
     * delegate is notified.
     */
    public void setSelectIndex(int start, int end) {
        selectInfo = new SelectInfo(start, end);
        invalidate();
    }

    public int getSelectCursorWidth() {
        return selectCursorWidth;
    }

    public int getSelectCursorCircleRadius() {
        return selectCursorCircleRadius;
    }

    public void setParagraphSpacing(int paragraphSpacing) {
        this.paragraphSpacing = paragraphSpacing;
        requestLayout();
        invalidate();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * While a selection is active, the listener watches the scroll view's own touch stream: a down
     * reports onSelectStart, and an up or cancel either clears the selection when the gesture was
     * a tap or reports the selection's window rects 300 ms later. Returning false leaves every
     * event to the scroll view.
     */
    public void setScrollView(ViewGroup scrollView) {
        if (scrollView == null) {
            return;
        }
        this.scrollView = scrollView;
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Gesture state kept apart from the view's own fields, because these events arrive in
            // the scroll view's coordinates.
            private long downTime;
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("ubb", String.format("%s_onTouchEvent: %s", "ScrollView", event.getAction()));
                if (selecting && selectDelegate != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            downX = event.getX();
                            downY = event.getY();
                            selectDelegate.onSelectStart(UbbView.this);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (isTap(downTime, event.getX() - downX, event.getY() - downY)) {
                                clearSelection();
                            } else {
                                postDelayed(() -> notifySelection(), 300);
                            }
                            downTime = 0;
                            downX = 0;
                            downY = 0;
                            break;
                    }
                }
                return false;
            }

            private void notifySelection() {
                selectDelegate.onSelectChange(UbbView.this, selectInfo, getSelectRectOnScreen());
            }
        });
    }

    /**
     * A tap must end within the system tap timeout and stay within tapSlop on both axes. For
     * example, with tapSlop at 60px, a quick release at dx 30, dy -50 is a tap, but dy -70 is not.
     */
    private static boolean isTap(long startTime, float dx, float dy) {
        final long duration = System.currentTimeMillis() - startTime;
        if (duration > ViewConfiguration.getTapTimeout()) {
            return false;
        } else if (Math.abs(dx) > tapSlop) {
            return false;
        } else if (Math.abs(dy) > tapSlop) {
            return false;
        }
        return true;
    }

    public ViewGroup getScrollView() {
        return scrollView;
    }

    public AsyncImageElement.ImageLoader getImageDelegate() {
        return imageDelegate;
    }

    public ImageElement.ImageLoader getFormulaDelegate() {
        return formulaDelegate;
    }

    public int getSelectCursorColor() {
        return selectCursorColor;
    }

    /**
     * Lays out every paragraph at the content width and stacks them, adding paragraphSpacing
     * between paragraphs but not after the last; the widest paragraph plus horizontal padding is
     * the wanted width. For example, paragraphs 40 and 60 tall with spacing 10 and 8px of vertical
     * padding want 40 + 10 + 60 + 8 = 118px of height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("ubb", String.format("%s onMeasure, %s, %s", TAG,
                MeasureSpec.toString(widthMeasureSpec),
                MeasureSpec.toString(heightMeasureSpec)));
        if (layout == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A zero width under EXACTLY or AT_MOST falls back to the default View measurement without
        // laying out any paragraph.
        if (widthSize == 0 && widthMode != MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int extraWidth = getPaddingLeft() + getPaddingRight();
        int extraHeight = getPaddingTop() + getPaddingBottom();

        int yOffset = 0;
        int maxLineWidth = 0;
        int paragraphCount = layout.getParagraphs().size();
        for (int i = 0; i < paragraphCount; i++) {
            Paragraph p = layout.getParagraphs().get(i);
            // Each paragraph is placed at x 0 and the running yOffset, wrapped to the width left
            // inside the padding.
            p.layout(0, yOffset, widthSize - extraWidth, new ArrayList<>());
            yOffset += p.getHeight();
            if (i != paragraphCount - 1) {
                yOffset += paragraphSpacing;
            }
            if (p.getWidth() > maxLineWidth) {
                maxLineWidth = p.getWidth();
            }
        }

        int wantedWidth = maxLineWidth + extraWidth;
        int wantedHeight = yOffset + extraHeight;
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                widthSize = wantedWidth;
                break;
            // AT_MOST clamps and then falls through to EXACTLY's break; EXACTLY keeps the given
            // size whether the content is larger or smaller.
            case MeasureSpec.AT_MOST:
                widthSize = Math.min(widthSize, wantedWidth);
            case MeasureSpec.EXACTLY:
                break;
        }
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                heightSize = wantedHeight;
                break;
            case MeasureSpec.AT_MOST:
                heightSize = Math.min(heightSize, wantedHeight);
            case MeasureSpec.EXACTLY:
                break;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("ubb", String.format("%s onDraw", TAG));
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (layout != null) {
            layout.drawScores(canvas, inputAnalysisList);
            // 绘制文本
            layout.draw(canvas);
            // 绘制标记
            layout.drawMarks(canvas, markList);
            // 选择框
            layout.drawSelection(canvas, selectInfo);
        }
        canvas.restore();
    }

    public boolean dispatchTouchEvent(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("ubb", String.format("%s_onTouchEvent: %s", TAG, event.getAction()));
        if (layout == null) {
            return false;
        }
        if (scrollView != null) {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) event.getX();
                downY = (int) event.getY();
                // A down is ignored when nothing could use it: selection is off, there is no click
                // listener and no image element lies under the finger.
                UbbElement2 e = layout.findElementAt(toLocalX(downX), toLocalY(downY));
                if (!selectable &&
                        elementClickListener == null &&
                        (e == null || !(e instanceof AsyncImageElement))) {
                    break;
                }
                moved = 0;
                longPressed = false;
                result = true;
                // Without an active selection, the down only records the gesture start, since
                // handle hit tests need an existing selection.
                if (!selecting) {
                    break;
                }
                if (selectDelegate != null) {
                    selectDelegate.onSelectStart(this);
                }
                int x = toLocalX(downX);
                int y = toLocalY(downY);
                // The start handle is a selectCursorWidth-wide rect ending at the left edge of the
                // first selected character's first rect, then widened by hitTest.
                List<Rect> startRects = layout.getRectsInRange(selectInfo.start, selectInfo.start + 1);
                Rect startCursorHandle = new Rect(startRects.get(0));
                startCursorHandle.right = startCursorHandle.left;
                startCursorHandle.left -= selectCursorWidth;
                if (hitTest(x, y, startCursorHandle)) {
                    selectHandle = 1;
                    break;
                }
                // The end handle has the same width and starts at the right edge of the last
                // selected character; when both hit areas contain the point, the start handle wins
                // because it is tested first.
                List<Rect> endRects = layout.getRectsInRange(selectInfo.end - 1, selectInfo.end);
                Rect endCursorHandle = new Rect(endRects.get(0));
                endCursorHandle.left = endCursorHandle.right;
                endCursorHandle.right += selectCursorWidth;
                if (hitTest(x, y, endCursorHandle)) {
                    selectHandle = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a long press has started a selection, the rest of the gesture is swallowed.
                if (longPressed) {
                    result = true;
                    break;
                }
                // let the scroll view take over the gesture
                if (selecting && selectHandle == 0 && scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    break;
                }
                // A dragged handle updates the selection on every move event.
                if (selectHandle != 0) {
                    moveSelectHandle(toLocalX(event.getX()), toLocalY(event.getY()));
                    result = true;
                    break;
                }
                // Travel beyond tapSlop on either axis marks the gesture as moved until the next
                // down.
                if (Math.abs(event.getX() - downX) > tapSlop || Math.abs(event.getY() - downY) > tapSlop) {
                    moved = 1;
                }
                // The long-press check runs only inside MOVE handling, so a selection starts on
                // the first move event after longPressTimeout while the finger is still within
                // tapSlop.
                if (moved == 0 && System.currentTimeMillis() - downTime > longPressTimeout) {
                    longPressed = beginSelect(event);
                }
                if (moved == 1 && scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    break;
                }
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                // A quick, short release with no selection is a click: the listener gets the
                // element first, then an image element is passed to the processor's onImageTap,
                // and otherwise the view's own click runs.
                result = true;
                if (!selecting
                        && System.currentTimeMillis() - downTime < longPressTimeout
                        && Math.abs(event.getX() - downX) < tapSlop
                        && Math.abs(event.getY() - downY) < tapSlop) {
                    int clickX = toLocalX(event.getX());
                    int clickY = toLocalY(event.getY());
                    UbbElement2 eToClick = layout.findElementAt(clickX, clickY);

                    boolean clickProcessed = false;
                    if (eToClick != null) {
                        if (elementClickListener != null) {
                            clickProcessed = elementClickListener.performClick(eToClick);
                        }
                        if (!clickProcessed &&
                                eToClick instanceof AsyncImageElement &&
                                getImageProcessor() != null) {
                            // The cast assumes an AsyncImageElement's source is an ImgElement.
                            getImageProcessor().onImageTap(((ImgElement) eToClick.getSource()).getRawText());
                            clickProcessed = true;
                        }
                    }
                    if (!clickProcessed) {
                        performClick();
                    }
                }
                // Handle dragging ends on release.
                if (selectHandle != 0) {
                    selectHandle = 0;
                }
                // With a selection active, a tap-like release clears it; otherwise the delegate
                // receives the updated range 300 ms later.
                if (selecting && selectDelegate != null) {
                    if (isTap(downTime, event.getX() - downX, event.getY() - downY)) {
                        clearSelection();
                    } else {
                        postDelayed(() -> notifySelection(), 300);
                    }
                }
                break;
            default:
                result = true;
                break;
        }
        if (result) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Reads selectInfo and computes its window rects when it runs, so a delayed call reports the
     * selection as it is at that moment.
     */
    private void notifySelection() {
        selectDelegate.onSelectChange(UbbView.this, selectInfo, getSelectRectOnScreen());
    }

    /**
     * Text between the selection offsets, as extracted by the layout; needs a layout from setUbb.
     */
    public String getSelectText() {
        return layout.getTextInRange(selectInfo.start, selectInfo.end);
    }

    public SelectInfo getSelectInfo() {
        return selectInfo;
    }

    /**
     * Starts a selection at whatever range the layout reports for the press point, replacing
     * selectInfo even when that range is empty. If the point lies in a mark, the delegate receives
     * onMarkClick with the mark's rects instead of a selection change. selecting only becomes true
     * when a delegate is set, yet a non-empty range still returns true without one, which makes
     * the gesture swallow its later moves.
     */
    private boolean beginSelect(MotionEvent event) {
        if (!selectable) {
            return false;
        }

        boolean result = false;
        int tapX = toLocalX(event.getX());
        int tapY = toLocalY(event.getY());
        if (!selecting) {
            selectInfo = layout.getSelectionAt(tapX, tapY);
            if (!selectInfo.isEmpty()) {
                result = true;
                if (selectDelegate != null) {
                    IntRange r = layout.getMarkAt(tapX, tapY);
                    if (r == null) {
                        selectDelegate.onSelectChange(this, selectInfo, getSelectRectOnScreen());
                    } else {
                        selectDelegate.onMarkClick(this, r, getRangeRects(r.min, r.max));
                    }
                    selecting = true;
                    invalidate();
                }
            }
        }
        return result;
    }

    /**
     * Moves the dragged end to the offset under the finger while keeping start below end. When one
     * handle crosses the other, the ends swap and the drag continues as the other handle, and
     * landing exactly on the other end keeps a one-character selection. For example, with start 5,
     * end 10 and the start handle dragged to 12, the selection becomes 10 to 12 and selectHandle
     * turns to 2.
     */
    private void moveSelectHandle(int moveX, int moveY) {
        int index = layout.findRunOffset(moveX, moveY);
        // -1 means no text offset lies under the point, and the selection is left unchanged.
        if (index == -1) {
            return;
        }
        if (selectHandle == 1) {
            if (index > selectInfo.end) {
                selectInfo.start = selectInfo.end;
                selectInfo.end = index;
                selectHandle = 2;
            } else if (index < selectInfo.end) {
                selectInfo.start = index;
            } else {
                selectInfo.start = selectInfo.end - 1;
            }
        } else if (selectHandle == 2) {
            if (index < selectInfo.start) {
                selectInfo.end = selectInfo.start;
                selectInfo.start = index;
                selectHandle = 1;
            } else if (index > selectInfo.start) {
                selectInfo.end = index;
            } else {
                selectInfo.end = selectInfo.start + 1;
            }
        }
        this.invalidate();
    }

    /**
     * Converts view coordinates to layout coordinates by removing the padding, matching the
     * translate in onDraw.
     */
    private int toLocalX(float x) {
        return (int) (x - getPaddingLeft());
    }

    private int toLocalY(float y) {
        return (int) (y - getPaddingTop());
    }

    /**
     * Text spans yield the rects covering their whole length, other elements their bounds; either
     * way the rects are shifted into window coordinates.
     */
    public List<Rect> getElementRects(UbbElement2 element) {
        List<Rect> rects;
        if (element instanceof TextSpan) {
            TextSpan t = (TextSpan) element;
            rects = t.getRectsAt(0, t.getLength());
        } else {
            rects = new ArrayList<>();
            rects.add(element.getBounds());
        }
        return offsetToWindow(rects);
    }

    public List<Rect> getSelectRectOnScreen() {
        return getRangeRects(selectInfo.start, selectInfo.end);
    }

    /**
     * Builds a throwaway SelectInfo so any range, such as a mark, can reuse the layout's selection
     * geometry.
     */
    private List<Rect> getRangeRects(int start, int end) {
        SelectInfo tmp = new SelectInfo(start, end);
        return offsetToWindow(layout.getRectsInSelect(tmp));
    }

    /**
     * Shifts each rect by the padding and the view's position in its window, changing the list's
     * rects in place and returning the same list. For example, a rect at left 10 in a view at
     * window x 100 with left padding 16 ends up at left 126.
     */
    private List<Rect> offsetToWindow(List<Rect> rects) {
        int offsetXY[] = {0, 0};
        getLocationInWindow(offsetXY);
        for (Rect r : rects) {
            r.left += getPaddingLeft() + offsetXY[0];
            r.right += getPaddingLeft() + offsetXY[0];
            r.top += getPaddingTop() + offsetXY[1];
            r.bottom += getPaddingTop() + offsetXY[1];
        }
        return rects;
    }

    /**
     * Grows the given rect in place before testing, so callers pass a fresh copy.
     */
    private boolean hitTest(int x, int y, Rect rect) {
        rect.left -= horizontalHitPadding;
        rect.top -= verticalHitPadding;
        rect.right += horizontalHitPadding;
        rect.bottom += verticalHitPadding;
        return rect.contains(x, y);
    }

    /**
     * Process-wide fallback for views without a processor of their own, created lazily with
     * double-checked locking on a volatile field; setImageProcessor returns the holder so calls
     * can be chained.
     */
    public static class ImageProcessorHolder {
        private static volatile ImageProcessorHolder instance = null;

        private ImageProcessorHolder() {
        }

        public static ImageProcessorHolder getInstance() {
            if (instance == null) {
                synchronized (ImageProcessorHolder.class) {
                    if (instance == null) {
                        instance = new ImageProcessorHolder();
                    }
                }
            }
            return instance;
        }

        private ImageProcessor imageProcessor;

        public ImageProcessorHolder setImageProcessor(ImageProcessor imageProcessor2) {
            this.imageProcessor = imageProcessor2;
            return this;
        }

        public ImageProcessor getImageProcessor() {
            return imageProcessor;
        }
    }

    /**
     * interface for click span
     */
    public interface ElementClickListener {
        /**
         * Returning true consumes the click; false lets an image element fall back to onImageTap
         * and any other element fall back to the view's own click.
         */
        boolean performClick(UbbElement2 element);
    }

    /**
     * interface for select text
     */
    public interface SelectDelegate {
        /**
         * Sent on a down while a selection is active, whether the down reaches this view or the
         * attached scroll view.
         */
        void onSelectStart(UbbView view);

        /**
         * Sent instead of onSelectChange when a long press lands inside a mark; the rects are in
         * window coordinates.
         */
        void onMarkClick(UbbView view, IntRange range, List<Rect> rects);

        /**
         * Sent when a long press creates a selection and 300 ms after a non-tap release while
         * selecting; the rects are in window coordinates.
         */
        void onSelectChange(UbbView view, SelectInfo selection, List<Rect> rects);
    }

    /**
     * interface for image processor
     */
    public interface ImageProcessor {
        /**
         * Receives the raw text of the tapped image element's source.
         */
        void onImageTap(String image);

        /**
         * The view redraws itself after the callback delivers a bitmap, and nothing is drawn for
         * the image until then.
         */
        void loadImage(String src, int w, int h, BitmapCallback callback);

        void loadFormula(String src, int w, int h, BitmapCallback callback);
    }
}

/*
 * Renders a question's UBB content as paragraph child views and adds long-press text selection and
 * stored highlight areas on top of the base view. Touches first reach onInterceptTouchEvent, which
 * records the down time and point and hit-tests it. The listener installed by setScrollView then
 * turns the MOVE and UP events into a new selection, a dragged selection edge, a tap on a
 * highlight or a dismissal. Hit-testing walks paragraphs, lines and spans by accumulated heights
 * and widths to build a TextStyle, which goes to the UbbSelectorPair, while UniQuestionState
 * records which view and scroll view own the current selection. Page, section and item indices key
 * the highlight data in QuestionDataCache and the image and formula URLs.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;
import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.uni.ui.question.MaterialPanel;
import com.vallenix.android.uni.ui.question.MaterialWrapper;
import com.vallenix.android.uni.ui.question.OptionItem;
import com.vallenix.android.uni.ui.question.UniQuestionScrollView;
import com.live.puzzle.R;

import java.util.List;

import unnamed.TextStyle;
import unnamed.LabelCacheKeys;
import unnamed.ParagraphModel;
import unnamed.ScaledTextSpan;
import unnamed.BaseTextDecoration;
import unnamed.ResizableTextSpan;
import unnamed.TextLine;
import unnamed.TextRunView;
import unnamed.HighlightedTextRun;
import unnamed.UbbStyles;
import unnamed.LogUtils;
import unnamed.UiHelper;
import unnamed.ThemeHelper;
import unnamed.LoginErrorHandler;
import unnamed.ExerciseApiUrls;
import unnamed.ImageLoader3;
import unnamed.QuestionDataCache;
import unnamed.UniQuestionState;
import unnamed.ActivityLauncher2;
import unnamed.SpUtils;
import unnamed.UrlEncoder;

public class UniUbbView extends FUbbView {

    /**
     * Subtracted from raw event x and y throughout to turn touch coordinates into content
     * coordinates before hit-testing; downX and downY are stored already shifted.
     */
    private final float paddingX = UiHelper.dpToPx(15);
    private final float paddingY = UiHelper.dpToPx(8);
    /**
     * contentLeft is removed from x before the span walk and added back to span left edges;
     * lineGap is subtracted when placing a position on the last span of a line.
     */
    private final float contentLeft = UbbStyles.paddingStart;
    private final float lineGap = UbbStyles.paddingEnd;
    private ScrollView scrollView;
    private int pageIndex;
    private int sectionIndex;
    private int itemIndex;
    /**
     * A touch counts as a long press only when more than this many milliseconds have passed since
     * ACTION_DOWN and the finger stayed within slopX and slopY of the down point; an UP 350 ms
     * after DOWN and 3 dp away starts a selection.
     */
    private final int longPressTimeout = 300;
    /**
     * True while a finger that went down on the current selection is dragging; set on ACTION_DOWN
     * in onInterceptTouchEvent and cleared on ACTION_UP.
     */
    private boolean selecting = false;
    /**
     * Set once a long press has started a selection, so the same gesture does not start another;
     * cleared at the end of every ACTION_UP the listener handles.
     */
    private boolean longPressed = false;
    private long lastDownTime;
    private final float slopX = UiHelper.dpToPx(8);
    private final float slopY = UiHelper.dpToPx(8);
    /**
     * Content coordinates of the last DOWN, moved forward during a drag so each extension needs a
     * fresh slop-sized move.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * When true the listener consumes every event and does nothing else.
     */
    private boolean forbidTouch;

    /**
     * Areas loaded from QuestionDataCache for the current page, section and item; reloaded by
     * findHighlightArea, refreshSelection and the setUbb methods and handed to the selector pair.
     */
    private HighlightAreas highlightAreas;
    /**
     * Area under the last ACTION_DOWN that hit text, or null; it makes onInterceptTouchEvent claim
     * the gesture and decides between the highlight popup and a new selection.
     */
    private HighlightArea highlightArea;
    private Context context;

    /**
     * Applies defaults only when no text size is set yet (0), so a size already set through the
     * base constructors is kept; sizes are converted from sp, with a 13 sp line space.
     */
    private void initTextSize() {
        if (getTextSize() == 0.0f) {
            setTextSize(SpUtils.spToPx(getContext(), FUbbView.getFontSize()));
            setLineSpace(SpUtils.spToPx(getContext(), 13F));
        }
    }

    /**
     * Redraws only the paragraph children that report a selection; like the rest of the class it
     * assumes every child is a FUbbParagraphView.
     */
    public void invalidateSelectable() {
        for (int i = 0; i < this.getChildCount(); i++) {
            FUbbParagraphView v = (FUbbParagraphView) this.getChildAt(i);
            if (v.hasSelection()) {
                v.invalidate();
            }
        }
    }

    /**
     * Each constructor keeps the context for getSelectorPair and adjustSelection, then applies the
     * default text sizes.
     */
    public UniUbbView(Context context) {
        super(context);
        this.context = context;
        initTextSize();
    }

    public UniUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextSize();
    }

    public UniUbbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initTextSize();
    }

    /**
     * Looked up from getInstance with this view's context on every call instead of being held in a
     * field.
     */
    private UbbSelectorPair getSelectorPair() {
        return UbbSelectorPair.getInstance(context);
    }

    /**
     * The touch listener is installed only here, so a view that never gets a scroll view has no
     * selection handling.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
        setupTouchListener();
    }

    public void setForbidTouch(boolean forbidTouch) {
        this.forbidTouch = forbidTouch;
    }

    /**
     * Handles MOVE and UP after onInterceptTouchEvent has recorded the down time, down point,
     * highlightArea and selecting. It always returns true, so the view's own onTouchEvent is not
     * called. The parent scroll view is kept from intercepting at the start and is allowed again
     * when the move looks like a scroll or the gesture ends.
     */
    private void setupTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // Consumes the event without touching selection state or the scroll view.
                if(UniUbbView.this.forbidTouch) {
                    return true;
                }
                if (scrollView != null) {
                    // 设置ScrollView不拦截UbbView的事件
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                switch (event.getAction()) {
                    // The UP branches are tried in order: a still, held touch with no visible
                    // selector starts a selection; a tap while a highlight or released selection
                    // shows clears it; the end of a drag leaves the selection RELEASED; a tap on a
                    // stored highlight area shows its popup.
                    case MotionEvent.ACTION_UP:
                        if (!selecting && !longPressed &&
                                getSelectorPair().getSelectState() == UbbSelectorPair.SelectState.HIDE &&
                                System.currentTimeMillis() - lastDownTime > longPressTimeout &&
                                Math.abs(event.getX() - paddingX - downX) < slopX &&
                                Math.abs(event.getY() - paddingY - downY) < slopY) {
                            // longPressed is set before selectAt so the same gesture cannot select
                            // again; the point is shifted into content coordinates like downX.
                            longPressed = true;
                            selectAt(event.getX() - paddingX, event.getY() - paddingY);
                        } else if (!selecting && !longPressed &&
                                (getSelectorPair().getSelectState() == UbbSelectorPair.SelectState.HIGH_LIGHT ||
                                getSelectorPair().getSelectState() == UbbSelectorPair.SelectState.RELEASED)) {
                            // Clearing the owner makes showSelect false for every paragraph on the
                            // next refreshSelection, so the selection disappears.
                            UniQuestionState.getInstance().setUbbView((UniUbbView) null);
                            getSelectorPair().reset();
                        } else if (selecting) {
                            getSelectorPair().setSelectState(UbbSelectorPair.SelectState.RELEASED);
                        } else if(highlightArea!=null && getSelectorPair().getSelectState() == UbbSelectorPair.SelectState.HIDE){
                            Pair<Pair<Integer, Integer>, Boolean> posAndIsMaterial = getBaseXYAndIsInQuestionPanel();
                            getSelectorPair().setRightOffset(posAndIsMaterial.first.first);
                            getSelectorPair().setTopOffset(posAndIsMaterial.first.second);
                            getSelectorPair().setShowAbove(posAndIsMaterial.second);
                            getSelectorPair().setScrollY(getMaterialWrapperHeight());
                            getSelectorPair().setSelectState(UbbSelectorPair.SelectState.HIGH_LIGHT);
                            getSelectorPair().setHighlightAreas(highlightAreas);
                            getSelectorPair().setCurrentArea(highlightArea);
                            UniQuestionState.getInstance().setUbbView(UniUbbView.this);
                            UniQuestionState.getInstance().setScrollView(scrollView);
                        }
                        // Runs after every UP branch, so the next gesture can long-press again and
                        // the scroll view may intercept again; refreshSelection then redraws all
                        // paragraphs with the new state.
                        longPressed = false;
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        refreshSelection();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A drag extends only after moving more than the slop on either axis, and
                        // downX and downY then move to the new point; with 8 dp slop, a steady 20
                        // dp drag extends about twice rather than on every event.
                        if (selecting) {
                            if (Math.abs(event.getX() - paddingX - downX) > slopX||
                                    Math.abs(event.getY() - paddingY - downY) > slopY) {
                                extendSelection(event.getX() - paddingX, event.getY() - paddingY);
                                downX = event.getX() - paddingX;
                                downY = event.getY() - paddingY;
                            }
                        } else if (!longPressed &&
                                getSelectorPair().getSelectState() == UbbSelectorPair.SelectState.HIDE &&
                                System.currentTimeMillis() - lastDownTime > longPressTimeout &&
                                Math.abs(event.getX() - paddingX - downX) < slopX &&
                                Math.abs(event.getY() - paddingY - downY) < slopY) {
                            longPressed = true;
                            selectAt(event.getX() - paddingX, event.getY() - paddingY - getLineSpace());
                        } else if (scrollView != null) {
                            scrollView.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Decides whether this view takes the gesture from its paragraph children. On DOWN it records
     * the time and content point and hit-tests it; if no position is found, the other fields keep
     * their values. It returns true while a selection is being dragged, when DOWN landed on a
     * stored area, or when a still touch has outlasted the timeout; at DOWN itself about 0 ms have
     * passed, so that last test fails.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                TextStyle style = findUbbPosition(event.getX() - paddingX, event.getY() - paddingY);
                if (style == null) {
                    break;
                }
                highlightArea = findHighlightArea(style);
                // Only the view registered in UniQuestionState can start a drag, and only when
                // hitTest accepts the touched position; the popup is dismissed for the drag.
                selecting = UniQuestionState.getInstance().getUbbView() == this && getSelectorPair().hitTest(style);
                if (selecting) {
                    getSelectorPair().dismissPopup();
                }
                downX = event.getX() - paddingX;
                downY = event.getY() - paddingY;
                break;

            case MotionEvent.ACTION_UP:
                selecting = false;
                break;
        }
        result = selecting || highlightArea!= null ||
                (System.currentTimeMillis() - lastDownTime > longPressTimeout &&
                        Math.abs(event.getX() - paddingX - downX) < slopX &&
                        Math.abs(event.getY() - paddingY - downY) < slopY);
        return result;
    }

    /**
     * Returns null in copy-to-note mode or when the cache has no areas for this item. Otherwise it
     * stores the loaded areas in highlightAreas and returns the first area in list order for which
     * style precedes or equals the up position and the down position precedes style; if areas
     * overlap, the earlier one wins.
     */
    public HighlightArea findHighlightArea(TextStyle style){
        if(getSelectorPair().isCopyToNote()){
            return null;
        }
        highlightAreas = QuestionDataCache.getInstance().getHighlightAreas(pageIndex,sectionIndex,itemIndex);
        if(highlightAreas == null){
            return null;
        }

        for(HighlightArea area :highlightAreas.getHighlightAreaList()){
            if(style.precedes(area.getUpUbbPosition())||style.hasSameOrder(area.getUpUbbPosition())){
                if(area.getDownUbbPosition().precedes(style)){
                    return area;
                }
            }
        }
        return null;
    }

    /**
     * Maps a content point to a TextStyle with three nested walks: paragraphs by height, lines by
     * height, spans by width, keeping running unit counts from getTotalLines and getLineCount. A
     * point below the last paragraph, below the last line or right of the last span falls back to
     * buildPositionInLine, buildPositionInParagraph or buildPositionInSpan. Returns null when
     * there are no children, the first child has no paragraph, or a paragraph or line is empty.
     */
    private TextStyle findUbbPosition(float x, float y) {
        if (getChildCount() <= 0 || ((FUbbParagraphView) this.getChildAt(0)).getParagraph() == null) {
            return null;
        }

        // 先找到y所在的段落
        int terminal = ((FUbbParagraphView) this.getChildAt(0)).getParagraph().getTotalLines();
        // lineTop is the bottom of paragraph i plus one line space per paragraph; with two 100 px
        // paragraphs and a 10 px line space it starts at 110, so y = 150 stops at i = 1 with
        // lineTop 220 and paragraphTop 110.
        float lineTop = getLineSpace() + this.getChildAt(0).getHeight();
        int i = 0;
        while (y > lineTop) {
            i++;
            if (i >= this.getChildCount()) {
                // With y = 300 in that example the loop runs past the last child, and the last
                // paragraph is used with its top (110) and the unit count of the paragraphs before
                // it.
                return buildPositionInLine(i - 1, lineTop - this.getChildAt(i - 1).getHeight() - getLineSpace(), terminal - ((FUbbParagraphView) this.getChildAt(i - 1)).getParagraph().getTotalLines());
            }
            terminal += ((FUbbParagraphView) this.getChildAt(i)).getParagraph().getTotalLines();
            lineTop += getLineSpace() + this.getChildAt(i).getHeight();
        }

        FUbbParagraphView v = (FUbbParagraphView) this.getChildAt(i);
        // terminal includes paragraph i, so subtracting its total leaves the units in all earlier
        // paragraphs.
        int paragraphFirstOrder = terminal - v.getParagraph().getTotalLines();
        float paragraphTop = lineTop - v.getHeight() - getLineSpace();

        // From here y is relative to the paragraph, measured below its top and one outer line
        // space.
        y = y - paragraphTop - getLineSpace();
        float startY = v.getLineSpace();
        List<TextLine> lines = v.getParagraph().getLines();
        if (lines.size() == 0) {
            return null;
        }
        terminal = lines.get(0).getLineCount();
        lineTop = startY + lines.get(0).getMetrics().getHeight();

        int j = 0;
        while (y > lineTop) {
            j++;
            if (j >= lines.size()) {
                // Below the last line, the position is placed on that last line, whose top is
                // lineTop minus its height.
                return buildPositionInParagraph(i, paragraphTop, paragraphFirstOrder, j - 1,
                        lineTop - lines.get(j - 1).getMetrics().getHeight());
            }
            terminal += lines.get(j).getLineCount();
            lineTop += startY + lines.get(j).getMetrics().getHeight();
        }

        TextLine line = lines.get(j);
        float width = line.getMetrics().getWidth();
        float height = line.getMetrics().getHeight();
        // Count of units in the lines before line j within this paragraph only;
        // paragraphFirstOrder holds the earlier paragraphs separately.
        int terminalOrder = terminal - line.getLineCount();
        float lineSpacingTop = lineTop - line.getMetrics().getHeight();

        List<BaseTextDecoration> spans = line.getSpans();
        if (spans.size() == 0) {
            return null;
        }
        float offsetX = spans.get(0).getMetrics().getWidth();
        terminal = terminalOrder + spans.get(0).getLineCount();
        // Span widths are measured from contentLeft, so x is shifted once and each span's left
        // edge is contentLeft plus the widths before it.
        x = x - contentLeft;

        int k = 0;
        while (x > offsetX) {
            k++;
            if (k >= spans.size()) {
                // More than TextStyle.DEFAULT_PADDING past the line width sets isItalic, which
                // buildPositionInSpan passes on; selectAt ignores positions whose isItalic() is
                // true.
                boolean isItalic = x - line.getMetrics().getWidth() > TextStyle.DEFAULT_PADDING;
                return buildPositionInSpan(i, paragraphTop, paragraphFirstOrder, j, lineSpacingTop, k - 1,
                        contentLeft + offsetX - spans.get(k - 1).getMetrics().getWidth(), isItalic, terminal);
            }
            offsetX += spans.get(k).getMetrics().getWidth();
            terminal += spans.get(k).getLineCount();
        }

        BaseTextDecoration span = spans.get(k);
        // terminal includes span k, so this is the unit count before the span; diff is the span's
        // left edge in view x, and x becomes the offset inside the span.
        terminalOrder = terminal - span.getLineCount();
        float diff = contentLeft + offsetX - span.getMetrics().getWidth();
        x = x - diff;

        // Text runs resolve the character under x with findCharAt, and the order is the span start
        // plus that character index; any other span is taken as one element at index 0, with x as
        // the offset and its full width as the extent.
        if (span instanceof TextRunView) {
            Pair<Integer, Pair<Float, Float>> pair = ((TextRunView) span).findCharAt(x);
            return new TextStyle(
                    0.0f, 0.0f, 0.0f, i, paragraphTop, j, lineSpacingTop, k, diff,
                    pair.first, pair.second.first, x - pair.second.first, pair.second.second,
                    width, height, true, false, paragraphFirstOrder, terminalOrder + pair.first,
                    getFontSize()
            );
        } else {
            return new TextStyle(
                    0.0f, 0.0f, 0.0f, i, paragraphTop, j, lineSpacingTop, k, diff,
                    0, 0.0f, x, span.getMetrics().getWidth(),
                    width, height, false, false, paragraphFirstOrder, terminalOrder,
                    getFontSize()
            );
        }
    }

    /**
     * Re-hit-tests x on the paragraph and line stored in style, ignoring y; extendSelection calls
     * it with the selector's other edge. Paragraph, line and tops come from the style's getters,
     * and the span walk then matches the one in findUbbPosition.
     */
    private TextStyle findPositionInParagraph(TextStyle style, float x) {
        int priority = style.getPriority();
        int terminalPriority = 0;
        // Units in the paragraphs before this one, recomputed from the children rather than read
        // from style.
        for (int i = 0; i < priority; i++) {
            terminalPriority += ((FUbbParagraphView)this.getChildAt(i)).getParagraph().getTotalLines();
        }

        float paragraphTop = style.getPaddingLeft();
        int category = style.getCategory();
        float lineSpacingTop = style.getPaddingRight();
        List<TextLine> lines = ((FUbbParagraphView)this.getChildAt(priority)).getParagraph().getLines();
        TextLine line = lines.get(category);
        float width = line.getMetrics().getWidth();
        float height = line.getMetrics().getHeight();
        // The style's stored counts are reduced by the counts of the spans before its span, giving
        // the base from which the span walk below counts again.
        int terminalOrder = style.getSpacingBelow() - style.getOrder();
        List<BaseTextDecoration> spans = line.getSpans();

        for (int i = 0; i < style.getSubcategory(); i++) {
            terminalOrder -= spans.get(i).getLineCount();
        }

        // From here the span loop of findUbbPosition is repeated, including its fallback past the
        // last span.
        float offsetX = spans.get(0).getMetrics().getWidth();
        terminalOrder += spans.get(0).getLineCount();
        x = x - contentLeft;

        int k = 0;
        while (x > offsetX) {
            k++;
            if (k >= spans.size()) {
                boolean isItalic = x - line.getMetrics().getWidth() > TextStyle.DEFAULT_PADDING;
                return buildPositionInSpan(priority, paragraphTop, terminalPriority,
                        category, lineSpacingTop, k - 1,
                        contentLeft + offsetX - spans.get(k - 1).getMetrics().getWidth(), isItalic, terminalOrder);
            }
            offsetX += spans.get(k).getMetrics().getWidth();
            terminalOrder += spans.get(k).getLineCount();
        }

        BaseTextDecoration span = spans.get(k);
        int spanCharCount = span.getLineCount();
        terminalOrder = terminalOrder - spanCharCount;
        float diff = contentLeft + offsetX - span.getMetrics().getWidth();
        x = x - diff;

        if (span instanceof TextRunView) {
            Pair<Integer, Pair<Float, Float>> pair = ((TextRunView) span).findCharAt(x);
            return new TextStyle(
                    0.0f, 0.0f, 0.0f, priority, paragraphTop, category,
                    lineSpacingTop, k, diff,
                    pair.first, pair.second.first, x - pair.second.first, pair.second.second,
                    width, height, true, false, terminalPriority,
                    terminalOrder + pair.first,
                    getFontSize()
            );
        } else {
            return new TextStyle(
                    0.0f, 0.0f, 0.0f, priority, paragraphTop, category,
                    lineSpacingTop, k, diff,
                    0, 0.0f, x, span.getMetrics().getWidth(),
                    width, height, false, false, terminalPriority,
                    terminalOrder,
                    getFontSize()
            );
        }
    }

    /**
     * Builds a position at the end of the last line of paragraph priority, used when a point lies
     * below all paragraphs. The line top is the paragraph line space plus, for each earlier line,
     * a line space and its height; with line space 6 and three 20 px lines it is 6 + 26 + 26 = 58.
     * The order is the paragraph's last unit. Returns null for a paragraph with no lines or a last
     * line with no spans.
     */
    private TextStyle buildPositionInLine(int priority, float paragraphTop, int order) {
        FUbbParagraphView v = (FUbbParagraphView) this.getChildAt(priority);
        List<TextLine> lines = v.getParagraph().getLines();
        if (lines.size() == 0) {
            return null;
        }
        int category = lines.size() - 1;
        float lineSpacingTop = v.getLineSpace();
        for (int i = 0; i < category; i++) {
            lineSpacingTop += v.getLineSpace() + lines.get(i).getMetrics().getHeight();
        }
        TextLine line = lines.get(category);
        float height = line.getMetrics().getWidth();
        float subcategory = line.getMetrics().getHeight();
        int subcategoryCount = lines.get(category).getSpans().size() - 1;

        if (subcategoryCount < 0) {
            return null;
        }
        BaseTextDecoration span = lines.get(category).getSpans().get(subcategoryCount);
        float width = span.getMetrics().getWidth();
        // The last span's left edge is taken as the line width minus the span width and lineGap,
        // not by summing span widths.
        float contentTop = line.getMetrics().getWidth() - width - lineGap;

        if (span instanceof TextRunView) {
            Pair<Integer, Pair<Float, Float>> pair = ((TextRunView) span).findCharAt(width);
            return new TextStyle(
                    0.0f, 0.0f, 0.0f, priority, paragraphTop, category, lineSpacingTop, subcategoryCount,
                    contentTop, pair.first, pair.second.first, width - pair.second.first, pair.second.second,
                    height, subcategory, true, true, order,
                    v.getParagraph().getTotalLines() - 1,
                    getFontSize()
            );
        } else {
            return new TextStyle(
                    0.0f, 0.0f, 0.0f, priority, paragraphTop, category, lineSpacingTop, subcategoryCount,
                    contentTop, 0, 0.0f, width, span.getMetrics().getWidth(),
                    height, subcategory, false, true, order,
                    v.getParagraph().getTotalLines() - 1,
                    getFontSize()
            );
        }
    }

    private TextStyle buildPositionInParagraph(int priority, float paragraphTop, int order, int category, float lineSpacingTop) {
        if (category < 0) {
            return null;
        }
        List<TextLine> lines = ((FUbbParagraphView) this.getChildAt(priority)).getParagraph().getLines();
        float height = lines.get(category).getMetrics().getWidth();
        float subcategory = lines.get(category).getMetrics().getHeight();
        int subcategoryCount = lines.get(category).getSpans().size() - 1;

        if (subcategoryCount < 0) {
            return null;
        }
        BaseTextDecoration span = lines.get(category).getSpans().get(subcategoryCount);
        float width = span.getMetrics().getWidth();
        float contentTop = lines.get(category).getMetrics().getWidth() - width - lineGap;
        int terminalOrder = 0;
        for (int i = 0; i <= category; i++) {
            terminalOrder += lines.get(i).getLineCount();
        }

        if (span instanceof TextRunView) {
            Pair<Integer, Pair<Float, Float>> pair = ((TextRunView) span).findCharAt(width);
            return new TextStyle(
                    0.0f, 0.0f, 0.0f, priority, paragraphTop, category, lineSpacingTop, subcategoryCount,
                    contentTop, pair.first, pair.second.first, width - pair.second.first, pair.second.second,
                    height, subcategory, true, true, order, terminalOrder - 1,
                    getFontSize()
            );
        } else {
            return new TextStyle(
                    0.0f, 0.0f, 0.0f, priority, paragraphTop, category, lineSpacingTop, subcategoryCount,
                    contentTop, 0, 0.0f, width,
                    span.getMetrics().getWidth(), height, subcategory,
                    false, true, order, terminalOrder - 1,
                    getFontSize()
            );
        }
    }

    /**
     * Builds a position at the end of span subcategoryCount when x lies right of the last span;
     * the caller's contentTop is that span's left edge and terminalOrder is the running count
     * through it, so terminalOrder - 1 is its last unit. isItalic is passed through unchanged.
     */
    private TextStyle buildPositionInSpan(int priority, float paragraphTop, int order,
                                          int category, float lineSpacingTop, int subcategoryCount,
                                          float contentTop,
                                          boolean isItalic, int terminalOrder)
    {
        List<TextLine> lines = ((FUbbParagraphView) this.getChildAt(priority)).getParagraph().getLines();
        float height = lines.get(category).getMetrics().getWidth();
        float subcategory = lines.get(category).getMetrics().getHeight();
        BaseTextDecoration span = lines.get(category).getSpans().get(subcategoryCount);
        float width = span.getMetrics().getWidth();
        if (span instanceof TextRunView) {
            Pair<Integer, Pair<Float, Float>> pair = ((TextRunView) span).findCharAt(width);
            return new TextStyle(
                    0.0f, 0.0f, 0.0f, priority, paragraphTop, category, lineSpacingTop, subcategoryCount,
                    contentTop, pair.first, pair.second.first, width - pair.second.first, pair.second.second,
                    height, subcategory, true, isItalic, order, terminalOrder - 1, getFontSize()
            );
        } else {
            return new TextStyle(
                    0.0f, 0.0f, 0.0f, priority, paragraphTop, category, lineSpacingTop, subcategoryCount,
                    contentTop, 0, 0.0f, width,
                    span.getMetrics().getWidth(), height, subcategory,
                    false, isItalic, order, terminalOrder - 1, getFontSize()
            );
        }
    }

    /**
     * Starts a selection at a content point: it makes this view and its scroll view the owners in
     * UniQuestionState, anchors the popup using getBaseXYAndIsInQuestionPanel and
     * getMaterialWrapperHeight, and sets RELEASED. With no stored area under the last DOWN the
     * selection covers the touched element; with one, that area becomes the current one.
     */
    private void selectAt(float x, float y) {
        TextStyle style = findUbbPosition(x, y);
        if (style == null || style.isItalic()) {
            return;
        }
        UniQuestionState.getInstance().setUbbView(this);
        UniQuestionState.getInstance().setScrollView(scrollView);
        Pair<Pair<Integer,Integer>, Boolean> posAndIsMaterial = getBaseXYAndIsInQuestionPanel();
        getSelectorPair().setRightOffset(posAndIsMaterial.first.first);
        getSelectorPair().setTopOffset(posAndIsMaterial.first.second);
        getSelectorPair().setShowAbove(posAndIsMaterial.second);
        getSelectorPair().setScrollY(getMaterialWrapperHeight());
        getSelectorPair().setSelectState(UbbSelectorPair.SelectState.RELEASED);
        getSelectorPair().setHighlightAreas(highlightAreas);
        if(highlightArea==null){
            // The code treats isBold as marking a TextRunView position, casts the element and lets
            // the run set the selection bounds itself.
            if (style.isBold()) {
                TextRunView textRunView = (TextRunView) getElementAt(style);
                textRunView.adjustSelection(context, style);
            } else {
                // Other elements are selected whole, with the start at width 0 and the end at
                // getContentHeight(), the extent stored when the position was built.
                getSelectorPair().setPosition(style);
                getSelectorPair().getStartPosition().setContentWidth(0);
                getSelectorPair().getEndPosition().setContentWidth(style.getContentHeight());
            }
        }else {
            getSelectorPair().setCurrentArea(highlightArea);
        }
        refreshSelection();
    }

    /**
     * Uses priority, category and subcategory as child, line and span indices, the order in which
     * findUbbPosition builds them.
     */
    private BaseTextDecoration getElementAt(TextStyle style) {
        return ((FUbbParagraphView) this.getChildAt(style.getPriority())).getParagraph()
                       .getLines().get(style.getCategory()).getSpans().get(style.getSubcategory());
    }

    /**
     * Computes the popup anchor by summing offsets up the view tree, and reports false when any
     * ancestor is a MaterialPanel. Tops are added all the way up, but once the walk steps up to a
     * view whose parent is an FbViewPager, that view's left and those above it are no longer
     * added. For a view at left 20 inside a parent at left 30 below the pager page, x starts at 20
     * + 10 dp + 30.
     */
    private Pair<Pair<Integer, Integer>, Boolean> getBaseXYAndIsInQuestionPanel() {
        int x = getLeft() + UiHelper.dpToPx(10), y = getTop();

        int layerCounter = 0;
        boolean isInQuestionPanel = true;
        ViewGroup currentView = (ViewGroup) getParent();

        // An OptionItem parent cancels the 10 dp shift and halves the view's own top; an
        // ExpandableUbbView grandparent takes another 10 dp off.
        if (currentView instanceof OptionItem) {
            x -= UiHelper.dpToPx(10);
            y /= 2;
        }

        if (currentView.getParent() instanceof ExpandableUbbView) {
            x -= UiHelper.dpToPx(10);
        }

        // Stops at a view whose parent is null or is not a ViewGroup, such as the window root.
        while (currentView.getParent() != null) {
            if (layerCounter == 0) {
                x += currentView.getLeft();
            }
            y += currentView.getTop();

            if (currentView instanceof MaterialPanel) {
                isInQuestionPanel = false;
            }

            if (currentView.getParent() instanceof ViewGroup) {
                currentView = (ViewGroup) currentView.getParent();

                if (currentView.getParent() instanceof FbViewPager) {
                    layerCounter = 1;
                }
            } else {
                break;
            }
        }

        return new Pair<Pair<Integer, Integer>, Boolean>(new Pair<Integer, Integer>(x, y), isInQuestionPanel);
    }

    /**
     * Returns the content height of a MaterialWrapper related to this view, used as the selector's
     * scroll y. Inside a MaterialPanel it is the panel's great-grandparent; inside a
     * UniQuestionScrollView it is the first child of the scroll view's parent, if that child is
     * one; otherwise 0.
     */
    private int getMaterialWrapperHeight() {
        ViewGroup currentView = (ViewGroup) getParent();
        while (currentView.getParent() != null) {
            if (currentView instanceof MaterialPanel) {
                return ((MaterialWrapper) currentView.getParent().getParent().getParent()).getContentHeight();
            } else if (currentView instanceof UniQuestionScrollView) {
                return (((ViewGroup) currentView.getParent()).getChildAt(0)
                                instanceof MaterialWrapper)
                        ? ((MaterialWrapper) ((ViewGroup) currentView.getParent()).getChildAt(0)).getContentHeight()
                        : 0;
            }
            if (currentView.getParent() instanceof ViewGroup) {
                currentView = (ViewGroup) currentView.getParent();
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Moves the dragged edge to the content point: UP_SELECTED moves the start, paired with the
     * end position re-hit-tested at x; DOWN_SELECTED moves the end, paired with the start. As in
     * selectAt, start edges get width 0 and end edges their getContentHeight(). Other states
     * change nothing but still refresh.
     */
    private void extendSelection(float x, float y) {
        final TextStyle style = findUbbPosition(x, y);
        if (style == null) {
            return;
        }

        TextStyle right = findPositionInParagraph(
                getSelectorPair().getSelectState() == UbbSelectorPair.SelectState.UP_SELECTED ? getSelectorPair().getEndPosition() : getSelectorPair().getStartPosition(),
                x
        );

        if (getSelectorPair().getSelectState() == UbbSelectorPair.SelectState.UP_SELECTED) {
            style.setContentWidth(0);
            right.setContentWidth(0);
            getSelectorPair().expandSelectionStart(style, right);
        } else if (getSelectorPair().getSelectState() == UbbSelectorPair.SelectState.DOWN_SELECTED) {
            style.setContentWidth(style.getContentHeight());
            right.setContentWidth(right.getContentHeight());
            getSelectorPair().expandSelectionEnd(style, right);
        }

        refreshSelection();
    }

    /**
     * Rebuilds the per-paragraph binding on every call: a fresh StringBuilder array sized to the
     * children, the scroll offset and line space as offsets, and for each child the pair, its own
     * builder, the current highlight areas and a showSelect flag that is true only for the view
     * registered in UniQuestionState, followed by a redraw. Only the registered view updates the
     * right button text.
     */
    public void refreshSelection() {
        if (UniQuestionState.getInstance().getUbbView() == this) {
            getSelectorPair().updateRightButtonText();
        }

        getSelectorPair().setSelectedBuilders(new StringBuilder[getChildCount()]);
        if (scrollView != null) {
            getSelectorPair().setLeftOffset(scrollView.getScrollY());
        }
        getSelectorPair().setOffsetY(getLineSpace());

        boolean showSelect = UniQuestionState.getInstance().getUbbView() == this;
        for (int i = 0, count = this.getChildCount(); i < count; i++) {
            FUbbParagraphView v = (FUbbParagraphView) this.getChildAt(i);
            v.setUbbSelectorPair(getSelectorPair());
            v.setShowSelect(showSelect);
            getSelectorPair().getSelectedBuilders()[i] = new StringBuilder();
            v.setSelectedStringBuilder(getSelectorPair().getSelectedBuilders()[i]);
            highlightAreas = QuestionDataCache.getInstance().getHighlightAreas(pageIndex, sectionIndex, itemIndex);
            v.setHighlightAreas(highlightAreas);
            v.invalidate();
        }
    }

    /**
     * Resolves the color through ThemeHelper, so it follows the current theme.
     */
    public void setTextColorId(int colorId) {
        setTextColor(ThemeHelper.getColor(getContext(), colorId));
    }

    /** Reloads this item's stored highlight areas and shows them. */
    public void highlight() {
        highlightAreas = QuestionDataCache.getInstance().getHighlightAreas(pageIndex, sectionIndex, itemIndex);
        applyHighlightAreas(highlightAreas);
    }

    /**
     * Sets only the page index; section and item keep their earlier values, and applying null
     * clears the shown highlights.
     */
    public void setUbbWithIndex(int pageIndex, String ubb) {
        this.pageIndex = pageIndex;
        setUbb(ubb);
        applyHighlightAreas(null);
    }

    /**
     * All three keys are set before the cache lookup that uses them; the loaded areas are stored
     * and shown.
     */
    public void setUbbWithPosition(int pageIndex, int sectionIndex, int itemIndex, String ubb) {
        this.pageIndex = pageIndex;
        this.sectionIndex = sectionIndex;
        this.itemIndex = itemIndex;
        setUbb(ubb);
        highlightAreas = QuestionDataCache.getInstance().getHighlightAreas(pageIndex, sectionIndex, itemIndex);
        applyHighlightAreas(highlightAreas);
    }

    @Override
    public String formatImageUrl(String imageUrl, int imgWidth, int imgHeight) {
        if (UrlEncoder.isHttpUrl(imageUrl)) {
            return imageUrl;
        } else {
            return String.format("%s?width=%d&height=%d", ExerciseApiUrls.getImagesUrl(pageIndex, imageUrl), imgWidth,
                    imgHeight);
        }
    }

    @Override
    public String formatLatexUrl(String latex, int textSize) {
        return String.format("%s?latex=%s&fontSize=%d&color=%s", ExerciseApiUrls.getLatexUrl(pageIndex),
                UrlEncoder.encode(latex), textSize, UrlEncoder.encode("666666"));
    }

    @Override
    public Bitmap getLabelBitmap(String label, int drawableId) {
        String key = LabelCacheKeys.create(label, drawableId, getThemePlugin().getTheme().toString());
        Bitmap result = ImageLoader3.getInstance().getBitmap(key);
        if (result == null) {
            LogUtils.debug("ubb", "label cache miss, label=" + label + ", background=" +
                    getContext().getResources().getResourceEntryName(drawableId));
            int textSize = (int) getContext().getResources().getDimension(
                    R.dimen.text_normal);
            int textColor = getIndicatorColor(label);
            Drawable background = getContext().getResources().getDrawable(drawableId);
            result = UiHelper.createTextBitmap(background, label, textColor, textSize, 0, 0, 0, 0);
            ImageLoader3.getInstance().putMemory(key, result);
        }
        return result;
    }

    /**
     * One label string gets the themed color; every other label uses the plain resource color.
     */
    private int getIndicatorColor(final String label) {
        if (label.equals(getContext().getResources().getString(R.string.ubb_label_legal_banana))) {
            return ThemeHelper.getColor(getContext(), R.color.text_ubb_label_legal_banana);
        } else {
            return getContext().getResources().getColor(R.color.text_question_indicator);
        }
    }

    @Override
    public void onClick(ParagraphModel model) {
        if (model instanceof ResizableTextSpan) {
            String imageUrl = ((ResizableTextSpan) model).getText();
            if (!UrlEncoder.isHttpUrl(imageUrl)) {
                imageUrl = ExerciseApiUrls.getImagesUrl(pageIndex, imageUrl);
            }
            ActivityLauncher2.openImageEditor(LoginErrorHandler.getInstance().getCurrentActivity(), imageUrl,
                    ThemeHelper.getColor(getContext(), R.color.image_cover), true, true);
        } else if (model instanceof ScaledTextSpan) {
            String formula = ((ScaledTextSpan) model).getText();
            String formulaUrl = formatLatexUrl(formula, (int) getTextSize());
            ActivityLauncher2.openImageEditor(LoginErrorHandler.getInstance().getCurrentActivity(), formulaUrl,
                    ThemeHelper.getColor(getContext(), R.color.image_cover), false, false);
        } else if(model instanceof HighlightedTextRun){
            String charOffsets = ((HighlightedTextRun) model).getText();
            ActivityLauncher2.openWebPage(getContext(),null,charOffsets);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        requestLayout();
        for (int i = 0; i < getChildCount(); i++) {
            FUbbParagraphView v = (FUbbParagraphView) getChildAt(i);
            v.refreshTheme();
            v.invalidate();
        }
        invalidate();
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeHelper.isThemeable(getContext());
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

}

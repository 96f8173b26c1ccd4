/*
 * Keeps one shared text selection for a UBB text view: its two end points, the handles drawn at
 * them and a floating popup window with copy, highlight and highlight-color actions. The host view
 * supplies positions (setPosition, the expandSelection methods, offsets, scroll values) and calls
 * hitTest on touch, which picks the dragged end and sets the state. It calls drawSelection while
 * drawing, which paints the handles and, outside a drag, places the popup through
 * computePopupPosition and its above or below variant. Popup buttons edit the shared
 * HighlightAreas, notify the SelectionListener and reset the selection, so the listener, highlight
 * areas, selected builders and current area must be set before those buttons run.
 */
package com.vallenix.android.common.ubb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.theme.ThemePlugin;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.R;
import unnamed.TextStyle;
import unnamed.UbbStyles;

/**
 * 和UBBView功能有关。
 * 实例代表一对选择端点，并负责选择区域上方或下方的弹出窗口。
 */
public class UbbSelectorPair {

    /**
     * Set only by the first getInstance call; the popup, dimensions and system services all come
     * from it, and contexts passed to later calls are ignored.
     */
    private Context context;

    /**
     * Never modified here; reset copies it into both ends to clear the selection.
     */
    private final TextStyle initialPosition = new TextStyle();
    private TextStyle startPosition; // 选择区域的起点
    private TextStyle endPosition; // 选择区域的终点

    private SelectState selectState; // 操作状态
    private StringBuilder[] selectedBuilders; // 选择区域对应的StringBuilder，复制时需要
    private int initialScrollY = 0; // 拖选模式下，页面原始ScrollY
    private int currentScrollY = 0; // 页面后来滚动的偏移量
    private boolean copyToNote; // 是否复制到笔记
    /**
     * Chooses between computeAbovePosition and computeBelowPosition and between the two sets of
     * visibility bounds in updatePopup.
     */
    private boolean showAbove = true;
    private boolean paused = false; // 是否抑制PopupView的显示
    /**
     * Stops both handles from being drawn; within this code only reset writes it, setting it back
     * to false.
     */
    private boolean hidden = false;
    /**
     * Added to both candidate y values in computePopupPosition.
     */
    private float offsetY; // 弹出窗口在y方向的偏移

    /**
     * Reused for every handle stem; each draw calls reset on it before building a new line.
     */
    private Path path;
    private Paint strokePaint;
    private Paint fillPaint;

    private SelectionListener listener;
    private HighlightAreas highlightAreas;
    /**
     * Highlight that the color and delete buttons act on; setCurrentArea sets it and moves both
     * ends to its bounds.
     */
    private HighlightArea currentArea;

    private WindowManager windowManager;
    /**
     * One shared instance; updatePopup rewrites its x and y before every addView or
     * updateViewLayout.
     */
    private WindowManager.LayoutParams windowLayoutParams;

    /**
     * These three screen metrics are read once, when the singleton is built.
     */
    private final int screenWidth = AppPreferences.getInstance().getScreenWidth();
    private final int screenHeight = AppPreferences.getInstance().getScreenHeight();
    private final int statusBarHeight = AppPreferences.getInstance().getStatusBarHeight();
    private final int barHeight;
    private final int marginSmall;
    private final int textSmall;
    /**
     * Base popup width in copy mode; updatePopup adds textSmall for each character of the right
     * button's text.
     */
    private final int copyContainerBaseWidth;
    private final int colorContainerWidth;
    private final int popupYOffset;
    private final int popupMainViewHeight;
    private final int popupArrowViewHeight;
    private final float circleRadius;
    /**
     * Inflated once and reused; a non-null parent means the window manager currently shows it.
     */
    private View popupView;

    private int blueColorRes;

    private int greenColorRes;

    private int pinkColorRes;

    private ImageView arrowAbove;
    private ImageView arrowDown;
    private LinearLayout.LayoutParams arrowAboveParams;
    private LinearLayout.LayoutParams arrowDownParams;
    private TextView rightButton;
    private ImageButton btnColorPink;
    private ImageButton btnColorGreen;
    private ImageButton btnColorBlue;
    private ImageButton btnColorDelete;
    private LinearLayout copyContainer;
    private LinearLayout colorContainer;
    /**
     * True while the color container is visible; updatePopup uses it to choose the fixed
     * color-mode width and to refresh the color icons.
     */
    private boolean colorMode;

    /**
     * Cached by updateRightButtonText and read by the right button to choose between removing and
     * adding a highlight, so the label and the action match only if the text was refreshed after
     * the selection last changed.
     */
    private boolean hasHighlight;
    private ClipboardManager clipboardManager;
    /**
     * Intrinsic width of the down arrow drawable, used to center and clamp both arrows.
     */
    private int arrowWidth;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile UbbSelectorPair instance;

    /**
     * hitTest sets UP_SELECTED or DOWN_SELECTED for the end being dragged; HIGH_LIGHT shows the
     * color container with no handles; HIDE draws nothing and ignores touches; any state other
     * than HIDE and HIGH_LIGHT draws both handles.
     */
    public enum SelectState {
        UP_SELECTED, DOWN_SELECTED, RELEASED, HIGH_LIGHT, HIDE;
    }

    /**
     * value is the int stored in highlight areas and in the last-used color preference.
     */
    public enum HighlightColor {
        BLUE(0), GREEN(1), PINK(2);
        private int value = 0;

        private HighlightColor(int value) {
            this.value = value;
        }
        public int value() {
            return value;
        }
        /**
         * Reads the theme on every call, so the same value gives a different color in day and
         * night themes; an unknown value such as 5 falls back to the same colors as 0.
         */
        public static int getRealColor(int v) {
            boolean isDay = ThemePlugin.getInstance().getTheme() == ThemePlugin.THEME.DAY;
            switch (v) {
                case 0:
                    return isDay ? 0x6644D8FD : 0x3320A6EA;
                case 1:
                    return isDay ? 0x6658FDAA : 0x333DD36A;
                case 2:
                    return isDay ? 0x66FE9BD5 : 0x33EF35AF;
                default:
                    return isDay ? 0x6644D8FD : 0x3320A6EA;
            }
        }
    }

    /**
     * UbbView等含有该popup组件的容器，其事件处理者必须实现以下接口。
     */
    public interface SelectionListener {
        /**
         * 复制到笔记，或添加、取消高亮时调用。
         *
         * @param text 复制到笔记的文字，高亮操作时为 null
         * @param areaToAdd 高亮操作后的全部高亮区域，复制到笔记时为 null
         */
        public void onCopyOrHighlight(String text, HighlightAreas areaToAdd);

        /**
         * 当高亮区域的颜色被修改或高亮区域被删除时调用。
         *
         * @param highlightAreas 新的highlightAreas
         */
        public void onHighlightChanged(HighlightAreas highlightAreas);
    }


    /**
     * Private so that getInstance is the only way to build it; every dimension is cast to int,
     * dropping any fractional pixels.
     */
    private UbbSelectorPair(Context context) {
        this.context = context;
        barHeight = (int) context.getResources().getDimension(R.dimen.bar_height);
        marginSmall = (int) context.getResources().getDimension(R.dimen.margin_small);
        textSmall = (int) context.getResources().getDimension(R.dimen.text_small);

        copyContainerBaseWidth = (int) context.getResources().getDimension(R.dimen.ubbselector_copy_container_base_width);
        colorContainerWidth = (int) context.getResources().getDimension(R.dimen.ubbselector_color_container_width);
        popupYOffset = (int) context.getResources().getDimension(R.dimen.ubbselector_popup_view_y_offset);
        popupMainViewHeight = (int) context.getResources().getDimension(R.dimen.ubbselector_popup_main_view_height);
        popupArrowViewHeight = (int) context.getResources().getDimension(R.dimen.ubbselector_popup_arrow_view_height);
        circleRadius = (int) context.getResources().getDimension(R.dimen.ubbselector_circle_radius);

        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.type = 2002;
        windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window holds the popup body plus one arrow row; only one of the two arrows is
        // visible at a time.
        windowLayoutParams.height = popupMainViewHeight + popupArrowViewHeight;
        windowLayoutParams.format = -2;
        // With LEFT|TOP gravity, the x and y set in updatePopup are offsets from the screen's
        // top-left corner.
        windowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable and not touch modal, so the popup takes no key focus and touches outside
        // it reach the windows behind.
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // Overlay window types need the draw-over-other-apps permission; if addView fails,
        // updatePopup catches the exception and the popup simply stays hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // initPopupView calls updateRightButtonText, which at this point sees copyToNote false and
        // highlightAreas null, so the button starts as "高亮" with hasHighlight false.
        initPopupView();

        initColorResIds();

        // 拖选区域两端的数据
        startPosition = new TextStyle();
        endPosition = new TextStyle();

        // 各种标记
        selectState = SelectState.HIDE;
        copyToNote = false;

        // 画笔、画面初始化
        path = new Path();

        // The stroke paint draws the handle stems and the fill paint draws the knobs; both use the
        // same color resource.
        strokePaint = new Paint();
        strokePaint.setColor(context.getResources().getColor(R.color.paint_ubbselector));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth((int) context.getResources().getDimension(R.dimen.ubbselector_paint_stroke_width));

        fillPaint = new Paint();
        fillPaint.setColor(context.getResources().getColor(R.color.paint_ubbselector));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 加载弹出界面，并设置各按钮的点击事件。
     */
    public void initPopupView() {
        // Inflated with no parent; the window layout params built in the constructor supply its
        // size when it is added.
        popupView = LayoutInflater.from(context).inflate(R.layout.view_ubbselector_popup, null);
        copyContainer = (LinearLayout) popupView.findViewById(R.id.copy_container);
        colorContainer = (LinearLayout) popupView.findViewById(R.id.color_container);
        // Starts in copy mode, which matches colorMode's default of false.
        colorContainer.setVisibility(View.GONE);

        TextView copyButton = (TextView) popupView.findViewById(R.id.btn_copy_to_clipboard);
        copyButton.setText("复制");
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast appears before the clipboard write; reset then dismisses the popup and
                // clears both ends, so this requires a non-empty selectedBuilders.
                Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                clipboardManager.setText(joinBuilders(selectedBuilders));

                reset();
            }
        });

        rightButton = (TextView) popupView.findViewById(R.id.btn_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches call the listener, so setListener must have run first; in
                // highlight mode the listener receives the whole updated HighlightAreas, not just
                // the changed area.
                if (copyToNote) {
                    listener.onCopyOrHighlight(joinBuilders(selectedBuilders), null);
                    reset();
                } else { // 添加或取消高亮
                    // Relies on hasHighlight from the last updateRightButtonText call rather than
                    // checking the selection again.
                    if (hasHighlight) {
                        removeHighlight();
                    } else {
                        addHighlight();
                    }
                    listener.onCopyOrHighlight(null, highlightAreas);
                    reset();
                }
            }
        });
        updateRightButtonText();

        btnColorPink = (ImageButton) popupView.findViewById(R.id.btn_color_pink);
        btnColorGreen = (ImageButton) popupView.findViewById(R.id.btn_color_green);
        btnColorBlue = (ImageButton) popupView.findViewById(R.id.btn_color_blue);
        btnColorDelete = (ImageButton) popupView.findViewById(R.id.btn_color_delete);

        // Each color button stores its value both on the area and as the last-used color, so the
        // next addHighlight starts with it; unlike the copy paths these handlers do not call
        // reset, so both ends keep the area's bounds.
        btnColorBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectState = SelectState.HIDE;
                dismissPopup();
                currentArea.setColor(HighlightColor.BLUE.value());
                getThemeHelper().setLastTimeHighlightColor(HighlightColor.BLUE.value());
                listener.onHighlightChanged(highlightAreas);
            }
        });
        btnColorGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectState = SelectState.HIDE;
                dismissPopup();
                currentArea.setColor(HighlightColor.GREEN.value());
                getThemeHelper().setLastTimeHighlightColor(HighlightColor.GREEN.value());
                listener.onHighlightChanged(highlightAreas);
            }
        });
        btnColorPink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectState = SelectState.HIDE;
                dismissPopup();
                currentArea.setColor(HighlightColor.PINK.value());
                getThemeHelper().setLastTimeHighlightColor(HighlightColor.PINK.value());
                listener.onHighlightChanged(highlightAreas);
            }
        });
        // Deletes without updating the last-used color, then reports the reduced set through
        // onHighlightChanged.
        btnColorDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectState = SelectState.HIDE;
                dismissPopup();
                highlightAreas.delete(currentArea);
                listener.onHighlightChanged(highlightAreas);
            }
        });

        arrowAbove = (ImageView) popupView.findViewById(R.id.img_ubbselector_popup_arrow_above);
        arrowAboveParams = (LinearLayout.LayoutParams) arrowAbove.getLayoutParams();

        arrowDown = (ImageView) popupView.findViewById(R.id.image_ubbselector_arrow_down);
        arrowDownParams = (LinearLayout.LayoutParams) arrowDown.getLayoutParams();
        // Requires the down arrow to have a drawable; the width is read once, at inflation.
        arrowWidth = arrowDown.getDrawable().getIntrinsicWidth();
    }

    /**
     * Stored drawable ids that setColorImageResources applies again each time the popup is shown
     * in color mode.
     */
    private void initColorResIds() {
        blueColorRes = R.drawable.btn_highlightarea_color_blue;

        greenColorRes = R.drawable.btn_highlightarea_color_green;

        pinkColorRes = R.drawable.btn_highlightarea_color_pink;
    }

    private AppPreferences getThemeHelper() {
        return AppPreferences.getInstance();
    }

    /**
     * 添加高亮时，构造一个新的高亮区域 newArea，并从highlightAreas中逐个寻找符合条件的进行合并。
     */
    private void addHighlight() {
        // The ends are duplicated so that later moves of the live selection do not change the
        // stored area.
        HighlightArea newArea = new HighlightArea(startPosition.duplicate(),
                endPosition.duplicate(), getThemeHelper().getLastTimeHighlightColor());
        List<HighlightArea> toDelete = new ArrayList<HighlightArea>();
        // Areas matched by isAreaBeforeSelection are dropped outright. An area containing the new
        // start moves newArea's start to its own, and one containing the new end moves newArea's
        // end. Because of the else-if chain, an area containing both ends only moves the start.
        // Every matched area is removed and is a color candidate.
        for (HighlightArea area : highlightAreas.getHighlightAreaList()) {
            if (isAreaBeforeSelection(area)) {
                toDelete.add(area);
            } else if (area.contain(newArea.getUpUbbPosition())) {
                newArea.setUpUbbPosition(area.getUpUbbPosition().duplicate());
                toDelete.add(area);
            } else if (area.contain(newArea.getDownUbbPosition())) {
                newArea.setDownUbbPosition(area.getDownUbbPosition().duplicate());
                toDelete.add(area);
            }
        }

        // 确定合并后区域的颜色：取最长的被合并区域的颜色，长度相同时取起点靠前的。
        int highlightColor = toDelete.size() == 0 ? getThemeHelper().getLastTimeHighlightColor()
                : toDelete.get(0).getHighlightColorIntValue();
        int count = 0, position = 0;
        for (int i = 0; i < toDelete.size(); i++) {
            HighlightArea toDel = toDelete.get(i);
            if (toDel.getLength() > count || (toDel.getLength() == count && toDel.getUpUbbPosition().getIndentTotal() < position)) {
                highlightColor = toDel.getHighlightColorIntValue();
                count = toDel.getLength();
                position = toDel.getUpUbbPosition().getIndentTotal();
            }
        }

        // 删除被合并的区域，添加新的高亮区域
        highlightAreas.delete(toDelete);
        newArea.setColor(highlightColor);
        highlightAreas.add(newArea);
    }

    /**
     * Uses the same isAreaInSelection test as hasHighlightInSelection, so when the label reads
     * "取消高亮" this loop finds an area; the area is replaced by whatever minus computes from this
     * selector.
     */
    private void removeHighlight() {
        HighlightArea intersectArea = null;
        for (HighlightArea area : highlightAreas.getHighlightAreaList()) {
            if (isAreaInSelection(area)) {
                intersectArea = area;
                break; // 只处理相交的第一个区域
            }
        }

        if (intersectArea != null) {
            highlightAreas.delete(intersectArea);
            highlightAreas.add(intersectArea.minus(this));
        }
    }

    /**
     * In copy-to-note mode hasHighlight is left unchanged, because the right button does not read
     * it then.
     */
    public void updateRightButtonText() {
        if (copyToNote) {
            rightButton.setText("复制到笔记");
            return;
        }

        hasHighlight = hasHighlightInSelection();
        rightButton.setText(hasHighlight ? "取消高亮" : "高亮");
    }


    private boolean hasHighlightInSelection() {
        // A null set of areas counts as no highlight, so the button offers "高亮".
        if (highlightAreas == null) {
            return false;
        }

        for (HighlightArea area : highlightAreas.getHighlightAreaList()) {
            if (isAreaInSelection(area)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True unless the area's up position precedes startPosition or endPosition precedes the area's
     * down position.
     */
    private boolean isAreaInSelection(HighlightArea area) {
        return !(area.getUpUbbPosition().precedes(startPosition)
                || endPosition.precedes(area.getDownUbbPosition()));
    }

    /**
     * True unless startPosition precedes the area's up position or the area's down position
     * precedes endPosition.
     */
    private boolean isAreaBeforeSelection(HighlightArea area) {
        return !(startPosition.precedes(area.getUpUbbPosition())
                || area.getDownUbbPosition().precedes(endPosition));
    }

    private void showCopyContainer() {
        copyContainer.setVisibility(View.VISIBLE);
        colorContainer.setVisibility(View.GONE);
        colorMode = false;
    }

    private void showColorContainer() {
        copyContainer.setVisibility(View.GONE);
        colorContainer.setVisibility(View.VISIBLE);
        colorMode = true;
    }

    /**
     * Joins non-empty builders with newlines and skips empty ones; the array must have at least
     * one element, because the last one is read directly. Example: "ab", "", "cd" gives "ab\ncd".
     * With "ab", "" the trailing newline left by the loop is deleted, giving "ab".
     */
    private String joinBuilders(StringBuilder builders[]) {
        StringBuilder concated = new StringBuilder();
        int i = 0;
        for (; i < builders.length - 1; i++) {
            if (builders[i].length() != 0) {
                concated.append(builders[i].toString() + "\n");
            }
        }
        if (builders[i].length() != 0) {
            concated.append(builders[i].toString());
        } else if (concated.length() != 0) {
            concated.deleteCharAt(concated.length() - 1);
        }
        return concated.toString();
    }

    /**
     * Double-checked locking: the unlocked check avoids synchronizing once the instance exists,
     * and the second check inside the lock stops two threads from both building one.
     */
    public static UbbSelectorPair getInstance(Context context) {
        if (instance == null) {
            synchronized (UbbSelectorPair.class) {
                if (instance == null) {
                    instance = new UbbSelectorPair(context);
                }
            }
        }
        return instance;
    }

    /**
     * The top arrow is used when the popup sits below the selection's end; the bottom arrow is
     * used when it sits above the start or is centered.
     */
    private void showArrowAbove() {
        arrowAbove.setVisibility(View.VISIBLE);
        arrowDown.setVisibility(View.GONE);
    }

    private void showArrowDown() {
        arrowDown.setVisibility(View.VISIBLE);
        arrowAbove.setVisibility(View.GONE);
    }

    /**
     * Returns the live object, not a copy, so changes the caller makes move the selection itself.
     */
    public TextStyle getStartPosition() {
        return startPosition;
    }

    public TextStyle getEndPosition() {
        return endPosition;
    }

    public boolean isHidden() {
        return hidden;
    }



    /**
     * 选择区域起止是一个点，因此，两头都设置为该点。
     */
    public void setPosition(TextStyle textStyle) {
        // Copies into the existing objects, so references returned earlier by getStartPosition and
        // getEndPosition stay current.
        startPosition.copy(textStyle);
        endPosition.copy(textStyle);
    }

    public void expandSelectionStart(TextStyle head, TextStyle prev) {
        // head is tested first and prev is the fallback; a null prev skips the fallback, and if
        // neither test passes startPosition keeps its old value.
        if (endPosition.precedes(head)) {
            startPosition.copy(head);
        } else if (prev != null && endPosition.precedesBySubcategory(prev)) {
            startPosition.copy(prev);
        }
    }

    public void expandSelectionEnd(TextStyle head, TextStyle prev) {
        // Mirrors expandSelectionStart with the operands swapped: head and prev are tested against
        // startPosition, and the end stays unchanged when neither test passes.
        if (head.precedes(startPosition)) {
            endPosition.copy(head);
        } else if (prev != null && prev.precedesBySubcategory(startPosition)) {
            endPosition.copy(prev);
        }
    }

    public void setHighlightAreas(HighlightAreas areas) {
        // Stores the reference; the buttons edit this same object and pass it back to the
        // listener.
        highlightAreas = areas;
    }

    public void setCurrentArea(HighlightArea area) {
        // Both ends take the area's bounds, so the popup is placed against the area and minus and
        // the selection tests see it as the selection.
        currentArea = area;
        startPosition.copy(area.getUpUbbPosition());
        endPosition.copy(area.getDownUbbPosition());
    }

    public SelectState getSelectState() {
        return selectState;
    }

    public void setSelectState(SelectState state) {
        // The only method here that switches containers; the button handlers that set HIDE
        // directly leave the container as it was.
        selectState = state;
        if (state == SelectState.HIGH_LIGHT) {
            showColorContainer();
        } else {
            showCopyContainer();
        }
    }

    public StringBuilder[] getSelectedBuilders() {
        return selectedBuilders;
    }

    public void setSelectedBuilders(StringBuilder[] selectedBuilders) {
        this.selectedBuilders = selectedBuilders;
    }

    public boolean isCopyToNote() {
        return copyToNote;
    }

    public void setCopyToNote(boolean copyToNote) {
        this.copyToNote = copyToNote;
    }

    public void setLeftOffset(float leftOffset) {
        // Each offset setter writes the same value to both ends so that they stay in step.
        startPosition.setMarginBottom(leftOffset);
        endPosition.setMarginBottom(leftOffset);
    }

    public void setRightOffset(float rightOffset) {
        startPosition.setMarginLeft(rightOffset);
        endPosition.setMarginLeft(rightOffset);
    }

    public void setTopOffset(float topOffset) {
        startPosition.setMarginTop(topOffset);
        endPosition.setMarginTop(topOffset);
    }

    public void setScrollY(int scrollY) {
        // Called when a selection starts: both values are equal, so the shift in
        // computeAbovePosition starts at 0.
        initialScrollY = scrollY;
        currentScrollY = scrollY;
    }

    public void setCurrentScrollY(int currentScrollY) {
        // Later scrolling moves only this value; its difference from initialScrollY shifts the
        // popup in computeAbovePosition.
        this.currentScrollY = currentScrollY;
    }

    public void setShowAbove(boolean showAbove) {
        this.showAbove = showAbove;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        // Pausing removes the popup at once; unpausing shows nothing until the next updatePopup
        // call.
        if (this.paused) {
            dismissPopup();
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }



    /**
     * 命中检测。设命中区域半径 r 为 √3 倍行距，触摸点到端点的距离为 d，d < r 则命中；
     * 两端都命中时，比较 p = d / r，取 p 较小的一端。
     */
    public boolean hitTest(TextStyle textStyle) {
        // No end can be dragged while hidden or while a highlight's color menu is open.
        if (selectState == SelectState.HIDE || selectState == SelectState.HIGH_LIGHT) {
            return false;
        }
        // A touch whose TextStyle reports isItalic never starts a drag.
        if (textStyle.isItalic()) {
            return false;
        }
        // getPaddingLeft() and getPaddingRight() serve as x and y here and when drawing. The end point's
        // target sits half a line spacing below its stored y, toward the knob drawDownHandle draws
        // one line spacing below.
        float d1 = distanceTo(textStyle, startPosition.getPaddingLeft(), startPosition.getPaddingRight());
        float d2 = distanceTo(textStyle, endPosition.getPaddingLeft(), endPosition.getPaddingRight() +
                endPosition.getLineSpacing() / 2.0F);
        // Example: with a line spacing of 40, r is about 69.3; with d1 = 30 and d2 = 50 both ends
        // hit, and 0.43 < 0.72 selects UP_SELECTED.
        float r1 = (float) Math.sqrt(3) * startPosition.getLineSpacing();
        float r2 = (float) Math.sqrt(3) * endPosition.getLineSpacing();
        if (d1 < r1 && d2 < r2) {
            SelectState newState = (d1 / r1 < d2 / r2) ? SelectState.UP_SELECTED : SelectState.DOWN_SELECTED;
            // setSelectState also switches the popup to the copy container.
            setSelectState(newState);
            return true;
        } else if (d1 < r1) {
            setSelectState(SelectState.UP_SELECTED);
            return true;
        } else if (d2 < r2) {
            setSelectState(SelectState.DOWN_SELECTED);
            return true;
        }
        return false;
    }

    /**
     * Plain Euclidean distance, with getPaddingLeft as x and getPaddingRight as y.
     */
    private float distanceTo(TextStyle textStyle, float x, float y) {
        float dx = textStyle.getPaddingLeft() - x;
        float dy = textStyle.getPaddingRight() - y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Called once for each drawing priority; each handle is drawn only in the pass whose priority
     * matches its own end's, and nothing happens until the text has been drawn.
     */
    public void drawSelection(Canvas canvas, int priority, boolean textDrawn) {
        if (selectState == SelectState.HIDE || !textDrawn) {
            return;
        }
        // A tapped highlight shows only the color popup, with no handles.
        if (selectState == SelectState.HIGH_LIGHT) {
            updatePopup();
            return;
        }

        if (startPosition.getPriority() == priority) {
            drawUpHandle(canvas, startPosition.getPaddingLeft(), startPosition.getPaddingRight());
        }
        if (endPosition.getPriority() == priority) {
            drawDownHandle(canvas, endPosition.getPaddingLeft(), endPosition.getPaddingRight());
        }

        // During a drag the popup is neither moved nor dismissed; once released it is placed again
        // on every draw pass.
        if (selectState != SelectState.UP_SELECTED && selectState != SelectState.DOWN_SELECTED) {
                updatePopup();
        }
    }

    /**
     * Knob centered on the point, with a stem going down one line spacing. Example: y = 100,
     * radius 8, spacing 40 gives a knob at 100 and a stem from 108 to 140.
     */
    private void drawUpHandle(Canvas canvas, float x, float y) {
        if (hidden) return;

        canvas.drawCircle(x, y, circleRadius, fillPaint);
        path.reset();
        path.moveTo(x, circleRadius + y);
        path.lineTo(x, y + startPosition.getLineSpacing());
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Stem first, then the knob one line spacing below the point. Example: y = 100, radius 8,
     * spacing 40 gives a stem from 100 to 132 and a knob at 140.
     */
    private void drawDownHandle(Canvas canvas, float x, float y) {
        if (hidden) return;

        path.reset();
        path.moveTo(x, y);
        path.lineTo(x, endPosition.getLineSpacing() + y - circleRadius);
        canvas.drawPath(path, strokePaint);
        canvas.drawCircle(x, y + endPosition.getLineSpacing(), circleRadius, fillPaint);
    }

    /**
     * 根据实际选择状态和屏幕空间，适时显示或消隐弹出窗口。
     */
    public void updatePopup() {
        // A paused popup is not moved or shown, but one already shown is dismissed only by
        // setPaused itself.
        if (paused) return;

        Pair<Float, Float> popupPosition = computePopupPosition();
        // A null position returns without dismissing, so a popup already on screen stays where it
        // was.
        if (popupPosition == null) return;

        // Second bounds check against the scrolled position: a popup that would fall outside it is
        // removed rather than left in an old spot.
        if (showAbove && (popupPosition.second < currentScrollY + barHeight
                || popupPosition.second > screenHeight - endPosition.getLineSpacing()
                        - popupMainViewHeight)) {
            dismissPopup();
            return;
        }
        if (!showAbove && (popupPosition.second < barHeight
                || popupPosition.second > currentScrollY + barHeight)) {
            dismissPopup();
            return;
        }

        if (colorMode) {
            setColorImageResources();
        }
        // Example: a label of "取消高亮" is four characters, so with textSmall 14 the copy-mode width
        // is the base plus 56.
        int width;
        if (colorMode) {
            width = colorContainerWidth; // icon大小是固定的，所以，宽度是固定的
        } else {
            width = copyContainerBaseWidth + rightButton.getText().length() * textSmall;
        }
        // The arrow's x is clamped inside the text padding so the arrow always points inside the
        // text column.
        int arrowX = (int) popupPosition.first.floatValue();
        if (arrowX < arrowWidth / 2 + UbbStyles.paddingStart) {
            arrowX = arrowWidth / 2 + UbbStyles.paddingStart;
        } else if (arrowX > screenWidth - UbbStyles.paddingEnd - arrowWidth / 2) {
            arrowX = screenWidth - UbbStyles.paddingEnd - arrowWidth / 2;
        }
        // Centers the window on the arrow's midpoint, then keeps it marginSmall inside the screen.
        // Example: screen 1080, width 300, arrow 40, arrowX 100 gives 20 + 100 - 150 = -30, which
        // is clamped to 10, so the arrow's margin becomes 90.
        windowLayoutParams.x = arrowWidth / 2 + arrowX - width / 2;
        if (windowLayoutParams.x < marginSmall) // 防止越出屏幕宽度
            windowLayoutParams.x = marginSmall;
        else if (windowLayoutParams.x + width >= screenWidth - marginSmall) {
            windowLayoutParams.x = screenWidth - marginSmall - width;
        }

        // 都使用左边距方法
        // 三角简头部分对齐arrowX
        arrowAboveParams.setMargins(arrowX - windowLayoutParams.x, 0, 0, 0);
        arrowAbove.setLayoutParams(arrowAboveParams);
        arrowDownParams.setMargins(arrowX - windowLayoutParams.x, 0, 0, 0);
        arrowDown.setLayoutParams(arrowDownParams);
        windowLayoutParams.y = popupPosition.second.intValue();

        // An attached view is moved in place; otherwise it is added, and a failed add is logged
        // and leaves the popup hidden.
        if (popupView.getParent() != null) {
            windowManager.updateViewLayout(popupView, windowLayoutParams);
        } else {
            try {
                windowManager.addView(popupView, windowLayoutParams);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setColorImageResources() {
        btnColorBlue.setImageResource(blueColorRes);

        btnColorGreen.setImageResource(greenColorRes);

        btnColorPink.setImageResource(pinkColorRes);
    }

    /**
     * 弹出界面相对位置计算主函数 computePopupPosition。包含与具体参数有关的各个函数。
     *
     * @return first是箭头的x坐标，second是弹出窗口的y坐标；不宜显示时返回 null
     */
    private Pair<Float, Float> computePopupPosition() {
        // Arrow x candidates already subtract half the arrow width, so each one is the arrow's
        // left edge for an arrow centered on its midpoint; middleX uses integer division.
        float upMiddleX = (startPosition.getTotalWidth() + startPosition.getScale()) / 2.0F + UbbStyles.paddingStart - arrowWidth / 2;
        float downMiddleX =  (endPosition.getTotalWidth() + UbbStyles.paddingStart) / 2.0F + UbbStyles.paddingStart - arrowWidth / 2;
        float sameLineX = (startPosition.getTotalWidth() + endPosition.getTotalWidth()) / 2.0F + UbbStyles.paddingStart - arrowWidth / 2;
        float middleX = screenWidth / 2;

        // upY puts the popup's bottom popupYOffset above the start's line; downY puts its top
        // popupYOffset below the end's line. Both convert to window y by subtracting the status
        // bar and adding offsetY.
        float upY = startPosition.getTotalHeight() - statusBarHeight + offsetY - popupArrowViewHeight - popupMainViewHeight - popupYOffset;
        float downY = endPosition.getTotalHeight() - statusBarHeight + offsetY + endPosition.getLineSpacing() + popupYOffset;

        if (showAbove) {
            // currentScrollY cancels out, so this is downY - initialScrollY < barHeight.
            if (currentScrollY + downY - initialScrollY < currentScrollY + barHeight) {
                return null; // 如果选择区域被标题栏遮挡，不显示
            }
            if (upY > screenHeight - endPosition.getLineSpacing() - popupMainViewHeight - popupArrowViewHeight) {
                return null; // 如果选择区域被底部栏遮挡，不显示
            }
            return computeAbovePosition(upMiddleX, downMiddleX, sameLineX, middleX, upY, downY);
        }
        // In the below mode these two checks use fixed bar-relative bounds and return null, with
        // no room left to place the popup.
        if (downY < barHeight + popupArrowViewHeight) {
            return null;
        }
        if (upY > currentScrollY + barHeight - popupArrowViewHeight - popupMainViewHeight - popupYOffset) {
            return null;
        }
        return computeBelowPosition(upMiddleX, downMiddleX, sameLineX, middleX, upY, downY);
    }

    /**
     * 判断并返回选择区域的起始位置是不是在同一行。
     */
    private boolean isSameLine() {
        // Total heights that are exactly equal count as one line; the three placements then all
        // use sameLineX.
        return startPosition.getTotalHeight() == endPosition.getTotalHeight();
    }

    /**
     * showAbove 时计算pair的位置——上上、上下、居中。
     */
    private Pair<Float, Float> computeAbovePosition(
            float upMiddleX, float downMiddleX, float sameLineX,
            float middleX, float upY, float downY) {
        // Scrolling since the selection began moves both candidate y values by the same amount.
        float shift = currentScrollY - initialScrollY;
        // 上上。
        if (upY + shift - barHeight > currentScrollY) {
            showArrowDown();
            return new Pair<Float, Float>(isSameLine() ? sameLineX : upMiddleX, upY + shift);
        }
        // 上下。
        if (downY + shift + endPosition.getLineSpacing() + popupMainViewHeight < screenHeight
                && downY + shift - barHeight > currentScrollY) {
            showArrowAbove();
            return new Pair<Float, Float>(isSameLine() ? sameLineX : downMiddleX, downY + shift);
        }
        // 居中。
        showArrowDown();
        return new Pair<Float, Float>(isSameLine() ? sameLineX : middleX,
                (screenHeight + currentScrollY + barHeight) / 2f);
    }

    /**
     * 非 showAbove 时计算pair的位置——上上、上下、居中。
     */
    private Pair<Float, Float> computeBelowPosition(float upMiddleX,
            float downMiddleX, float sameLineX, float middleX, float upY, float downY) {
        // 上上。
        if (upY - barHeight > 0) {
            showArrowDown();
            return new Pair<Float, Float>(isSameLine() ? sameLineX : upMiddleX, upY);
        }
        // 上下。
        if (downY + endPosition.getLineSpacing() - barHeight + popupMainViewHeight
                + popupArrowViewHeight / 2 < currentScrollY) {
            showArrowAbove();
            return new Pair<Float, Float>(isSameLine() ? sameLineX : downMiddleX, downY);
        }
        // 居中。
        showArrowDown();
        // currentScrollY / 2 is integer division before the float addition. Example: barHeight
        // 150, currentScrollY 801 gives 550.0.
        return new Pair<Float, Float>(isSameLine() ? sameLineX : middleX,
                (float) barHeight + currentScrollY / 2);
    }

    public void dismissPopup() {
        // Removes the view only while it is attached, so repeated calls have no effect.
        if (popupView.getParent() != null) {
            windowManager.removeView(popupView);
        }
    }

    public void reset() {
        dismissPopup();
        // Each end is cleared and then given the view's current font size; copyToNote,
        // selectedBuilders, colorMode and currentArea are left as they were.
        startPosition.copy(initialPosition);
        startPosition.setFontSize(FUbbView.getFontSize());
        endPosition.copy(initialPosition);
        endPosition.setFontSize(FUbbView.getFontSize());
        selectState = SelectState.HIDE;
        initialScrollY = 0;
        currentScrollY = 0;
        paused = false;
        hidden = false;
    }

}

/*
 * A LinearLayout base class that shows text collapsed to a maximum number of lines, ending in an
 * ellipsis, with a control that expands to the full text. init inflates the subclass layout, binds
 * the two child views, reads style attributes and applies them to the content view. setText stores
 * the text and posts applyText, so measuring happens after layout, once widths are known.
 * applyText lays the text out with StaticLayout to decide whether it overflows, then shows or
 * hides the expand view. collapse trims the last visible line so the ellipsis and the expand view
 * still fit beside it. Subclasses supply the layout and may override expand/collapse.
 */
package com.vallenix.android.moment.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.DimenUtils;
import unnamed.R2;
import org.apache.commons.lang3.StringUtils;

/**
 * 该类对于类似朋友圈多行文本折叠展开的场景的UI进行了封装。主要特点如下：
 * 
 * <pre>
 * (1). 设置内容后，对该内容的高度和行数进行检测（异步），以此判断是否需要展开/折叠。
 * (2). 根据视图大小动态设置省略号的位置。
 * (3). 内容TextView点击时会触发onContentClick事件，可在该事件下面进行跳转。
 * </pre>
 */
public abstract class AbstractExpandableTextView extends FbLinearLayout {

    /** 文本是否处于展开模式 **/
    protected boolean expanded;
    /** 是否可展开/折叠。通常为true **/
    protected boolean expandable = true;
    /** 是否超出最大行数范围 **/
    protected boolean overflowing;
    /** 原始文本 **/
    protected CharSequence text;
    /** 折叠状态下的最大行数 **/
    protected int maxLines;
    /** 文本字号 **/
    protected float textSize;
    /** 行间距 **/
    protected float lineSpace;
    /** 折叠状态下的省略文本 **/
    protected CharSequence ellipsizeText;

    /** 内容文本视图 **/
    @BindView(R2.id.content_view)
    protected TextView contentView;
    /** 展开视图 **/
    @BindView(R2.id.expand_view)
    protected View expandView;

    /** 展开监听器 **/
    protected OnExpandedListener expandListener;

    public AbstractExpandableTextView(Context context) {
        super(context);
    }

    public AbstractExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Binding must follow inflation because both views live in the inflated layout. Attributes
        // must load before bindListeners, which applies them.
        inflater.inflate(getLayoutId(), this, true);
        ButterKnife.bind(this);

        loadAttributes(context, attrs);
        bindListeners();
    }

    protected abstract @LayoutRes int getLayoutId();

    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R2.styleable.AbstractExpandableTextView);
        // Defaults: text size 17 px, extra line spacing 3 dp, 4 lines. A missing or empty ellipsis
        // attribute falls back to "…".
        textSize = a.getDimension(R2.styleable.AbstractExpandableTextView_textSize, 17);
        lineSpace = a.getDimension(R2.styleable.AbstractExpandableTextView_lineSpace, DimenUtils.dpToPx(3.0f));
        maxLines = a.getInteger(R2.styleable.AbstractExpandableTextView_maxlines, 4);
        ellipsizeText = a.getString(R2.styleable.AbstractExpandableTextView_ellipsizeText);
        if (StringUtils.isEmpty(ellipsizeText)) {
            ellipsizeText = "…";
        }
        a.recycle();
    }

    private void bindListeners() {
        // Pixel units, because getDimension returns pixels.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setLineSpacing(lineSpace, 1.0f);
        contentView.setMaxLines(maxLines);
        contentView.setOnClickListener(this::onContentClick);
        expandView.setOnClickListener(this::onExpandClick);
    }

    /**
     * 点击内容区域的时候直接触发可以确定内容的那个Listener
     */
    private void onContentClick(View view) {
        if (expandListener != null) {
            expandListener.onContentClick();
        }
    }

    private void onExpandClick(View view) {
        // When not expandable, the listener is still told the current, unchanged state.
        if (expandable) {
            toggle();
        }
        if (expandListener != null) {
            expandListener.onExpanded(overflowing, expanded);
        }
    }

    /**
     * 点击展开/折叠按钮时切换模式
     */
    protected void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * 展开文本，将maxlines设置为{@link Integer#MAX_VALUE} ，重新设置文本。
     */
    protected void expand() {
        // With Integer.MAX_VALUE, ellipsizeToFit returns the text untouched.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(ellipsizeToFit(contentView, text));

        expanded = true;
    }

    /**
     * 折叠文本，设置maxlines，并对文本进行省略计算
     */
    protected void collapse() {
        // Max lines are set first because ellipsizeToFit checks tv.getMaxLines().
        contentView.setMaxLines(maxLines);
        contentView.setText(ellipsizeToFit(contentView, text));

        expanded = false;
    }

    /**
     * 设置文本。
     *
     * @param text 文本
     */
    public void setText(CharSequence text) {
        this.text = text;
        // Deferred with post so the view has been measured first. If setText is called twice, both
        // posts run in order and the last one wins.
        post(() -> applyText(text));
    }

    /**
     * 对文本是否超出行数进行检测，超出行数的显示展开按钮。
     *
     * @param text 文本
     */
    private void applyText(CharSequence text) {
        // New text always starts collapsed; an overflowing text is shown in collapsed form.
        expanded = false;
        // Resetting max lines first matters: after expand it is Integer.MAX_VALUE, and
        // isOverflowing would then never report overflow.
        contentView.setMaxLines(maxLines);
        overflowing = isOverflowing(contentView, text);
        if (overflowing) {
            expandView.setVisibility(View.VISIBLE);
            collapse();
        } else {
            expandView.setVisibility(View.GONE);
            contentView.setText(text);
        }
    }

    /**
     * 设置是否可以收起展开
     *
     * @param expandable 是否可展开/折叠
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        // Does not re-run applyText; the shown text keeps its state until the next setText.
        contentView.setMaxLines(maxLines);
    }

    public void setEllipsizeText(CharSequence ellipsizeText) {
        // Takes effect at the next collapse.
        this.ellipsizeText = ellipsizeText;
    }

    public void setMovementMethod(MovementMethod movementMethod) {
        contentView.setMovementMethod(movementMethod);
    }

    /**
     * 添加展开监听器，在展开和折叠时执行。
     *
     * @param listener 监听器
     */
    public void setOnExpandedListener(OnExpandedListener listener) {
        this.expandListener = listener;
    }

    private CharSequence ellipsizeToFit(TextView tv, CharSequence displayString) {
        // Empty text or expanded mode needs no trimming.
        if (TextUtils.isEmpty(displayString) || (tv.getMaxLines() == Integer.MAX_VALUE)) {
            return displayString;
        }

        TextPaint tp = tv.getPaint();
        // Uses the same width and layout settings as isOverflowing, so both agree on line breaks.
        int ww = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        StaticLayout staticLayout = new StaticLayout(displayString, tp, ww, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        // Offset where the last visible line starts; with maxLines 4 that is line index 3.
        int textLengthEachLine = staticLayout.getLineStart(maxLines - 1);
        CharSequence lastLineSubString = displayString.subSequence(textLengthEachLine,
                staticLayout.getLineEnd(maxLines - 1));

        // The room left on the last line after the content padding, the expand view and the
        // ellipsis.
        int availWidth = tv.getWidth() - (tv.getPaddingLeft() + tv.getPaddingRight())
                - expandView.getWidth() - (int) tp.measureText(ellipsizeText, 0, ellipsizeText.length());
        int index = lastLineSubString.length() - 1;
        // Finds the longest prefix of the last line that fits. Example: "abcdef" at 10 px per char
        // with availWidth 35: i=5 gives 50 px, too wide; i=4 gives 40 px, too wide; i=3 gives 30
        // px, which fits, so "abc" is kept. If availWidth is negative, index stays at length-1.
        for (int i = lastLineSubString.length() - 1; i >= 0; i--) {
            CharSequence subSequence = lastLineSubString.subSequence(0, i);
            if (tp.measureText(subSequence, 0, subSequence.length()) <= availWidth) {
                index = i;
                break;
            }
        }

        // Text before the last line, plus the kept prefix, plus the ellipsis.
        SpannableStringBuilder sb = new SpannableStringBuilder(displayString.subSequence(0, textLengthEachLine + index));
        sb.append(ellipsizeText);
        return sb;
    }

    /**
     * 检测内容是否超出最大行数
     *
     * @param tv 文本视图
     * @param text 文本
     * @return 是否超出最大行数
     */
    private boolean isOverflowing(TextView tv, CharSequence text) {
        int ww = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        StaticLayout staticLayout = new StaticLayout(text, tv.getPaint(), ww, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true);
        // Overflowing means more laid-out lines than the content view's current max lines.
        return staticLayout.getLineCount() > tv.getMaxLines();
    }

    /**
     * 展开/点击内容的监听器。
     */
    public interface OnExpandedListener {
        /**
         * 点击展开视图时调用
         *
         * @param overflowing 是否超出上限。
         * @param expanded 是否处于展开状态。
         */
        void onExpanded(boolean overflowing, boolean expanded);

        /**
         * 对内容点击时调用，与展开折叠无关。
         */
        void onContentClick();
    }
}

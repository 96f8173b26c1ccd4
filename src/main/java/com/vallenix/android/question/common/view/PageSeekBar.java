/*
 * A page scrubber made of a thin progress bar, a thumb image and a page-number label, inflated
 * from a layout and placed by hand through left margins. onMeasure caches the widths that
 * setupPages and every later placement depend on, so setupPages should run after the view is
 * measured. Touch positions are clamped, mapped to a zero-based page and shown at once, but the
 * listener hears only when the finger lifts.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.StringRes2;

public class PageSeekBar extends FbRelativeLayout {

    private PageSeekProgress progressBar;
    private TextView pageText;
    private ImageView thumbView;
    // 当前走到第几页
    private int currentPage = -1;
    // thumb 的横向padding，凸出左右的部分
    private final int thumbPaddingLeft = 8;
    private final int thumbPaddingRight = 8;

    /**
     * Cached by onMeasure; these stay zero until the first measure pass.
     */
    private int progressWidth;
    private float stepWidth;
    private int pageTextWidth;
    private int measuredWidth;
    /**
     * Set only on init, then reused to centre the thumb on every page change.
     */
    private int thumbWidth;
    // 进度条的左边距
    private int leftOffset;
    private OnPageChangeListener pageChangeListener;

    public PageSeekBar(Context context) {
        super(context);
    }

    public PageSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(StringRes2.layout.view_page_seekbar, this, true);
        progressBar = (PageSeekProgress) findViewById(StringRes2.id.progress_bar);
        thumbView = (ImageView) findViewById(StringRes2.id.image_thumb);
        pageText = (TextView) findViewById(StringRes2.id.text_page);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A cancelled gesture changes nothing and is not reported.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            return false;
        }
        float rawX = event.getX();
        rawX = clampTouchX(rawX);
        int page = touchToPage(rawX);
        // Runs on every move, but setCurrentPage skips the relayout when the page has not changed.
        setCurrentPage(page, false);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the finger lift reports, so dragging across many pages reports once.
            notifyPageChanged(page);
        }
        return true;
    }

    public void setupPages(int currentPage, int totalPage) {
        // Each page owns an equal slice of the bar: 300 px over 10 pages gives 30 px steps.
        stepWidth = progressWidth / (float) totalPage;
        leftOffset = ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).leftMargin;
        // The max is the last zero-based page index, so 10 pages give max 9.
        progressBar.setMax(totalPage - 1);
        setCurrentPage(currentPage, true);
    }

    public void setCurrentPage(int currentPage, boolean isInit) {
        if (!isInit && this.currentPage == currentPage) {
            // 页码未变化时不更新
            return;
        }
        this.currentPage = currentPage;
        progressBar.setProgress(currentPage);

        // The thumb centre sits in the middle of the page's slice, shifted by the bar's left
        // margin: page 2 with 30 px steps is 75 px plus leftOffset.
        float thumbCenterOffset = stepWidth * (0.5f + (float) currentPage);
        thumbCenterOffset += leftOffset;
        RelativeLayout.LayoutParams thumbParams =
                (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
        if (isInit) {
            // One step plus 8 px on each side, so 46 px in the example; the width is set only when
            // it is larger than the drawable's own width.
            thumbWidth = Math.round(stepWidth + thumbPaddingLeft + thumbPaddingRight);
            // 至少要保证跟drawable原尺寸一致
            if (thumbWidth > thumbView.getDrawable().getIntrinsicWidth()) {
                thumbParams.width = thumbWidth;
            } else {
                thumbWidth = thumbView.getDrawable().getIntrinsicWidth();
            }
        }
        // The thumb and the label both centre on the same point, using their cached widths halved
        // with integer division.
        thumbParams.leftMargin = Math.round(thumbCenterOffset - thumbWidth / 2);
        thumbView.setLayoutParams(thumbParams);
        RelativeLayout.LayoutParams textParams =
                (RelativeLayout.LayoutParams) pageText.getLayoutParams();
        textParams.leftMargin = Math.round(thumbCenterOffset - pageTextWidth / 2);
        pageText.setLayoutParams(textParams);
        // The label is one-based, so page 0 shows "1".
        String pageString = String.valueOf(currentPage + 1);
        pageText.setText(pageString);
        // 超过3位数字时字号调小
        if (pageString.length() <= 3) {
            pageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            pageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        progressWidth = progressBar.getMeasuredWidth();
        pageTextWidth = pageText.getMeasuredWidth();
    }

    private float clampTouchX(float touchX) {
        // The right limit is the measured width minus leftOffset, and the left limit is leftOffset
        // itself.
        int measuredWidth = this.measuredWidth - leftOffset;
        if (touchX < leftOffset) {
            return leftOffset;
        }
        if (touchX > measuredWidth) {
            return measuredWidth;
        }
        return touchX;
    }

    private int touchToPage(float rawX) {
        float progressWidth = rawX - leftOffset;
        // Example: bar 300 px, max 9 and a touch 150 px past leftOffset give 150 / 300 * 9 = 4.5,
        // which rounds to page 5.
        return Math.round(progressWidth / this.progressWidth * progressBar.getMax());
    }

    private void notifyPageChanged(int newPage) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(newPage);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public interface OnPageChangeListener {
        /**
         * 在手指抬起时回调，不会出现连续拖动过程中不断频繁回调的情况
         */
        void onPageChanged(int page);
    }
}

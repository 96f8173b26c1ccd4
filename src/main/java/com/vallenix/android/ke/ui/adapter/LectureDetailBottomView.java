/*
 * Bottom bar of the lecture detail screen, showing the price, tip lines and a buy button. init
 * inflates the layout into this container and binds the fields. The tip setters then write
 * formatted text and recolor a character range with countDownSpan. useTwoTips decides whether
 * bottom tip text goes to tipBottomView in the two-tip group or to singleTipBottomView in the
 * single-tip group.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources4;

public class LectureDetailBottomView extends FbLinearLayout {
    @BindView
    TextView rmbView;
    @BindView
    TextView priceView;
    @BindView
    TextView priceOriginView;
    @BindView
    TextView priceTipView;
    @BindView
    ViewGroup twoTips;
    SpannableStringBuilder tipTopSpanText;
    SpannableStringBuilder tipBottomSpanText;
    @BindView
    TextView tipTopView;
    @BindView
    TextView tipBottomView;
    @BindView
    ViewGroup oneTip;
    @BindView
    TextView singleTipBottomView;
    @BindView
    TextView buyBtn;

    /**
     * One span object is reused for every recolor call, and each call places it on a freshly built
     * SpannableStringBuilder.
     */
    ForegroundColorSpan countDownSpan = new ForegroundColorSpan(getColorRes(AppResources4.color.lecture_count_down_time));
    /**
     * Starts true, so by default the two-tip views receive the bottom tip text and colors.
     */
    private boolean useTwoTips = true;

    public LectureDetailBottomView(Context context) {
        super(context);
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up views that exist only
     * once the layout is attached to this view.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);
        inflater.inflate(AppResources4.layout.adapter_lecture_detail_bottom, this, true);
        ButterKnife.bind(this);
    }

    private int getColorRes(int resId) {
        return getResources().getColor(resId);
    }

    /**
     * value is passed as the format argument of the string resource, so the resource needs a
     * matching placeholder.
     */
    public void setTipBottomViewText(int resId, String value) {
        if (useTwoTips) {
            tipBottomView.setText(getResources().getString(resId, value));
        } else {
            singleTipBottomView.setText(getResources().getString(resId, value));
        }
    }

    /**
     * Rebuilds from the view's plain string, which drops any earlier spans, then colors [start,
     * start + length). For the text "Ends 12:30" with start 5 and length 5, "12:30" is colored.
     * The range must lie within the text, or setSpan throws IndexOutOfBoundsException.
     */
    public void setTipTopSpanColor(int start, int length) {
        tipTopSpanText = new SpannableStringBuilder(tipTopView.getText().toString());
        tipTopSpanText.setSpan(countDownSpan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTopView.setText(tipTopSpanText);
    }

    /**
     * Reads the text already in the chosen bottom view, so call setTipBottomViewText first. The
     * range rules match those of the top tip.
     */
    public void setTipBottomSpanColor(int start, int length) {
        tipBottomSpanText = new SpannableStringBuilder(useTwoTips ? tipBottomView.getText().toString()
                : singleTipBottomView.getText().toString());
        tipBottomSpanText.setSpan(countDownSpan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (useTwoTips) {
            tipBottomView.setText(tipBottomSpanText);
        } else {
            singleTipBottomView.setText(tipBottomSpanText);
        }
    }

    public View getBuyBtn() {
        return buyBtn;
    }
}

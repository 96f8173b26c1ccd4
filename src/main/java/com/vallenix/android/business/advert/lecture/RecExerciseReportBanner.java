/*
 * Shows a promotional banner whose title, description, corner label, text colours and gradient
 * backgrounds all come from a RecLecture. init inflates the layout and binds the four views, so
 * bindLecture can only run after it. bindLecture sets plain text straight away. When an arrow
 * image URL is present, it loads that image through Glide and later rebuilds the title as a span
 * with the icon at its end, shortened by ellipsizeTitle to leave room for it. titleBindCount is
 * shared between each bind and its pending image callback. Clicks on the root container go to the
 * stored listener.
 */
package com.vallenix.android.business.advert.lecture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.DisplayUtils;
import unnamed.IconSpan;
import unnamed.R;
import unnamed.StringHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.core.widget.TextViewCompat;

public class RecExerciseReportBanner extends FbLinearLayout {

    @BindView
    TextView titleView;
    @BindView
    TextView descView;
    @BindView
    TextView cornerView;
    @BindView
    ViewGroup rootContainer;
    private OnClickListener clickListener;
    /**
     * Generation counter that each bindLecture call increments; an image callback compares its
     * captured bindId against it and drops itself if a newer bind has happened, so a slow load for
     * an earlier lecture cannot overwrite the current title.
     */
    private int titleBindCount;

    public RecExerciseReportBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecExerciseReportBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecExerciseReportBanner(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.rec_exercise_report_banner, this);
        ButterKnife.bind(this);
    }

    public void bindLecture(RecLecture lecture, OnClickListener clickListener) {
        // A null lecture returns before anything changes, leaving the banner as it was last bound.
        if (lecture == null) {
            return;
        }
        final int bindId = ++titleBindCount;

        if (!StringHelper.isEmpty((CharSequence) lecture.getTitle())) {
                // Colour strings are stored without the leading '#', so it is prepended here;
                // Color.parseColor accepts only the #RRGGBB or #AARRGGBB forms and throws
                // IllegalArgumentException otherwise, which ends the whole bind at that point.
                titleView.setTextColor(Color.parseColor("#" + lecture.getTitleTextColor()));
                titleView.setVisibility(VISIBLE);

                // The icon load is skipped when there is no arrow URL, no context, or the context
                // is an Activity that is finishing; in those cases the title stays plain text.
                if (StringHelper.isEmpty((CharSequence) lecture.getArrowImg()) || getContext() == null || (getContext() instanceof Activity && ((Activity)getContext()).isFinishing())) {
                    titleView.setText(lecture.getTitle());
                } else {
                    // The plain title is set first so the banner shows text while the icon loads;
                    // applyTitleWithArrow replaces it later.
                    titleView.setText(lecture.getTitle());
                    // The request is sized to 13 dp square, the same 13 dp that arrowWidth
                    // reserves below.
                    Glide.with(getContext()).asDrawable().load(lecture.getArrowImg())
                            .apply(new RequestOptions().override(DisplayUtils.dp2px(13.0F), DisplayUtils.dp2px(13.0F)))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // The 100 ms post moves the work onto the view's message
                                    // queue; ellipsizeTitle reads titleView.getWidth(), which is 0
                                    // until the view has been laid out.
                                    titleView.postDelayed(() -> { if (bindId == titleBindCount) applyTitleWithArrow(lecture, resource); }, 100L);
                                }

                                private void applyTitleWithArrow(RecLecture lecture, Drawable drawable) {
                                    // 末尾空格加箭头图标所占的宽度
                                    int arrowWidth = (int)titleView.getPaint().measureText("    ") + DisplayUtils.dp2px(13.0F);
                                    String title = ellipsizeTitle(titleView, lecture.getTitle(), arrowWidth);

                                    int iconWidth = drawable.getIntrinsicWidth();
                                    int iconHeight = drawable.getIntrinsicHeight();

                                    SpannableStringBuilder builder = new SpannableStringBuilder(title);
                                    // A new Drawable's bounds are empty by default, so they are
                                    // set to its intrinsic size before the span draws it.
                                    drawable.setBounds(0, 0, iconWidth, iconHeight);
                                    IconSpan imageSpan = new IconSpan(drawable);
                                    builder.append("    ");
                                    // Four spaces are appended and only the last one carries the
                                    // icon span, so three plain spaces separate the title from the
                                    // icon; a 10-character title gives indices 0 to 13, and the
                                    // span covers index 13 alone.
                                    builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                    titleView.setText(builder);
                                }

                            });

                }

        }

        // Description and corner follow the title's rule: text, colour and visibility are set only
        // when the field is non-empty, so an empty field leaves that view as the layout or an
        // earlier bind left it.
        if (!StringHelper.isEmpty((CharSequence) lecture.getDesc())) {
            descView.setText(lecture.getDesc());
            descView.setTextColor(Color.parseColor("#" + lecture.getDescTextColor()));
            descView.setVisibility(VISIBLE);
        }

        if (!StringHelper.isEmpty((CharSequence) lecture.getCorner())) {
            cornerView.setText(lecture.getCorner());
            cornerView.setTextColor(Color.parseColor("#" + lecture.getCornerTextColor()));
            cornerView.setVisibility(VISIBLE);
        }

        // Both backgrounds are left-to-right two-colour gradients; bgColor and cornerBgColor must
        // be non-null and hold colour strings that parseColor accepts.
        int startColor = Color.parseColor("#" + lecture.getBgColor().getStartColor());
        int endColor = Color.parseColor("#" + lecture.getBgColor().getEndColor());
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        gradientDrawable.setCornerRadius(DisplayUtils.dp2px(15.0F));
        rootContainer.setBackground(gradientDrawable);

        int cornerStartColor = Color.parseColor("#" + lecture.getCornerBgColor().getStartColor());
        int cornerEndColor = Color.parseColor("#" + lecture.getCornerBgColor().getEndColor());
        GradientDrawable cornerDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{cornerStartColor, cornerEndColor});
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top-right and bottom-left corners get the 15 dp rounding.
        cornerDrawable.setCornerRadii( new float[] {0, 0, DisplayUtils.dp2px(15.0F), DisplayUtils.dp2px(15.0F), 0 , 0, DisplayUtils.dp2px(15.0F), DisplayUtils.dp2px(15.0F)});
        cornerView.setBackground(cornerDrawable);

        // The listener is stored rather than attached directly; clicks route through onRootClick,
        // which reads it at click time, and a later bind replaces it.
        this.clickListener = clickListener;
        rootContainer.setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View v) {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    /**
     * Parameterless callback, so callers learn that the banner was tapped but receive no view.
     */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * Returns the title cut with a trailing ellipsis so that, with the arrow appended, it fits
     * within the view's line limit. A null or empty title is returned unchanged, and so is any
     * title when maxLines is 0 or Integer.MAX_VALUE (no line limit set).
     */
    private String ellipsizeTitle(TextView textView, String userName, int arrowWidth) {
        if (TextUtils.isEmpty(userName)) {
            return userName;
        }
        int maxLines = TextViewCompat.getMaxLines(textView);

        if (maxLines != 0 && maxLines != Integer.MAX_VALUE) {
            TextPaint textPaint = textView.getPaint();
            int textWidth = textView.getWidth();
            // 使用所有的可用宽度
            int ellipsisWidth = textWidth;
            // 长度不足一行，保留箭头的宽度
            if ((int) textPaint.measureText(userName) <= textWidth) {
                // 宽度缩短一个arrowWidth
                ellipsisWidth -= arrowWidth;
            } else {
                // 长度超过一行，扣除箭头宽度以及除最后一行外每行一个汉字的宽度
                ellipsisWidth = textWidth * maxLines - (int) (arrowWidth + textPaint.measureText("汉") * (maxLines - 1));
            }
            // Worked example: width 300 px, maxLines 2, arrowWidth 55 and '汉' measuring 20 px. A
            // title measuring 200 fits one line, so the budget is 245 and the title comes back
            // whole. A title measuring 700 gets 600 − (55 + 20) = 525 px before END ellipsizing.
            return TextUtils.ellipsize(userName, textPaint, ellipsisWidth, TextUtils.TruncateAt.END).toString();
        } else {
            return userName;
        }
    }
}

/*
 * Renders one row of the single-question history list from a BriefReport. The title is built from
 * an optional question-type badge, an optional video icon and the paper name. The badge is a
 * bitmap drawn on the fly and kept in a map shared with the owning fragment, keyed by question
 * type. bindReport then shows the source and either the review time and score or the created time
 * and an unfinished marker. init must run before bindReport, because bindReport writes to the
 * bound views.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.BriefReport;

import java.text.DecimalFormat;
import java.util.Map;

import unnamed.DateUtils;
import unnamed.DensityUtils;
import unnamed.R;
import org.apache.commons.lang3.StringUtils;
import unnamed.VerticalCenterImageSpan;

public class EssaySingleHistoryItemView extends FbLinearLayout {
    @BindView
    TextView paperTitleView;
    @BindView
    TextView paperSourceView;
    @BindView
    TextView checkTimeView;
    @BindView
    TextView scoreView;
    @BindView
    ViewGroup scoreContainer;
    @BindView
    TextView unfinishedView;

    /**
     * Shared with the owning fragment and the other rows; this class only reads from it and adds
     * to it.
     */
    private final Map<String, Drawable> drawableCache;

    public EssaySingleHistoryItemView(Context context, Map<String, Drawable> drawableCache) {
        super(context);
        // Only this constructor exists, so the view can be built from code only, and only with a
        // cache.
        this.drawableCache = drawableCache;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);

        // Inflating into this, then binding, gives ButterKnife the children it looks up.
        inflater.inflate(R.layout.essay_history_single_item_view, this);
        ButterKnife.bind(this);
    }

    public void bindReport(BriefReport report) {
        paperTitleView.setText(buildTitle(report));
        // Set on every bind, so a reused row never keeps another report's source.
        paperSourceView.setText(report.getSource());
        if (report.isSubmitted()) {
            // The time shown depends on the state: review time for a submitted report, created
            // time otherwise, each after its own label.
            checkTimeView.setText("批改时间：" + DateUtils.formatDateTime(report.getReviewTime()));
            String score = new DecimalFormat("#.#").format(report.getScore());
            // Any score that compares equal to 0, including -0.0, is shown as "0". Other scores
            // keep at most one decimal, e.g. 92.0 gives "92".
            if (report.getScore() == 0) {
                score = "0";
            }
            scoreView.setText(score);
            scoreContainer.setVisibility(VISIBLE);
            unfinishedView.setVisibility(GONE);
        } else {
            checkTimeView.setText("创建时间：" + DateUtils.formatDateTime(report.getCreatedTime()));
            scoreContainer.setVisibility(GONE);
            unfinishedView.setVisibility(VISIBLE);
        }
    }

    private CharSequence buildTitle(BriefReport report) {
        // The icon is loaded even without video, because its intrinsic height also sets the badge
        // height.
        Drawable d = Utils.getApp().getResources().getDrawable(R.drawable.vip_video_icon);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Badge and space are added only for a non-empty question type, so the title can start
        // with the video icon or plain text.
        if (!StringUtils.isEmpty(report.getQuestionType())) {
           Drawable drawable = getQuestionTypeBadge(report, d.getIntrinsicHeight());
            VerticalCenterImageSpan span = new VerticalCenterImageSpan(drawable);
            ssb.append(" ");
            // At this point ssb holds just the one space, so the badge span covers index 0 only.
            ssb.setSpan(span, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(" ");
        }

        if (report.hasVideo()) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            VerticalCenterImageSpan span = new VerticalCenterImageSpan(d);
            // The icon's index depends on the badge: 0 without one and 2 with one, since the badge
            // adds two characters.
            int startIdx = ssb.length();
            ssb.append(" ");
            ssb.setSpan(span, startIdx, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(" ");
        }

        // An empty or null paper name adds nothing, so a report with neither badge nor video
        // yields an empty title.
        if (!StringUtils.isEmpty(report.getPaperName())) {
            ssb.append(report.getPaperName());
        }
        return ssb;
    }

    /** Draws a rounded, outlined label with the question type, cached per question type. */
    @NonNull
    private Drawable getQuestionTypeBadge(BriefReport report, int bouondsH) {
        // A hit returns the same Drawable object for every row with this question type.
        Drawable drawable = drawableCache.get(report.getQuestionType());
        if (drawable == null) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.parseColor("#8A9095"));
            borderPaint.setStrokeWidth(1);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setTextSize(DensityUtils.sp2px(11));
            // The width of the label text at 11sp decides the bitmap width.
            float labelSize = borderPaint.measureText(report.getQuestionType());
            Rect fontRect = new Rect();
            // The bounds of one sample glyph give the text height used to centre the label
            // vertically.
            borderPaint.getTextBounds("单", 0, 1, fontRect);

            // Width is the text width plus 6dp padding on each side and height is the icon height
            // plus 2. E.g. text 60px, 6dp = 18px and icon 48px give a 96 x 50 bitmap.
            Bitmap bm = Bitmap.createBitmap((int) (labelSize + DensityUtils.dp2px(6) * 2), 2 + bouondsH, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bm);
            // The outline uses the paint in STROKE mode; the same paint is then switched to fill
            // for the text.
            canvas.drawRoundRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), 4, 4, borderPaint);

            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // The baseline sits at (H - h) / 2 + h, with h the sample glyph height. E.g. H 50 and
            // h 30 put it at 40, centring the glyph box.
            canvas.drawText(report.getQuestionType(), DensityUtils.dp2px(6), (bm.getHeight() - fontRect.height()) / 2 + fontRect.height(), borderPaint);
            drawable = new BitmapDrawable(Utils.getApp().getResources(), bm);
            // Bounds are set once here, so rows that reuse the cached drawable need no setup.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawableCache.put(report.getQuestionType(), drawable);
        }
        return drawable;
    }
}

/*
 * Builds styled CharSequence text for course-package screens with SpanUtils: sale-status and
 * countdown lines, price text with strikethrough and discount rows, icon-prefixed titles with
 * highlighted ranges, clickable identity icons and flow-layout highlight tags. The price
 * formatters share private helpers that append to one builder in a fixed order, price first and
 * then one line per discount. Both the sale-status and the lecture-price code pass raw status
 * codes through resolveSaleStatus first, so the clock can move a status to on-sale or expired.
 * Colors and strings are read from the application resources through Utils.getApp().
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.vallenix.android.business.ke.data.GrouponRule;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.LectureHighlight;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.GuideContentSummary;
import com.vallenix.android.ke.data.Highlight;
import com.vallenix.android.ke.data.LectureSPUSummary;
import com.vallenix.android.ke.data.LectureSet;
import com.vallenix.android.ke.data.SpecialIdentity;
import com.vallenix.android.ui.FbFlowLayout;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 课包相关文字 Span 构建工具
 */
public class LectureSpanFormatter {

    /**
     * @param start 开始时间
     * @param end 结束时间
     * @param suffix 一段文字
     * @return {@link DateUtils2#formatDateRange(long, long)} + 一段文字，
     * 如果文字为空，返回 {@link DateUtils2#formatDateRange(long, long)}
     */
    public static CharSequence formatCountdownSuffix(long start, long end, String suffix) {
        // An empty or null suffix yields only the date range, with no separator dot.
        if (TextUtils.isEmpty(suffix)) {
            return DateUtils2.formatDateRange(start, end);
        }
        return String.format("%s · %s", DateUtils2.formatDateRange(start, end), suffix);
    }

    /**
     * 将 Span 中的图标转换为可以点击的链接
     */
    public static CharSequence applyIdentityLinks(TextView tv, List<SpecialIdentity> tags, SpannableStringBuilder ssb, long courseId) {
        if (CollectionUtils.isEmpty(tags)) {
            return ssb;
        }
        // Spans are paired with tags by array index, and spans beyond the tag count stay unlinked;
        // e.g. 3 spans and 2 tags link only the first two.
        ReplacementSpan[] spans = ssb.getSpans(0, ssb.length(), ReplacementSpan.class);
        if (CollectionUtils.isEmpty(spans)) {
            return ssb;
        }
        // LinkMovementMethod lets the TextView deliver taps to ClickableSpan, and it is set only
        // when there are both tags and spans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        for (int i = 0; i < spans.length; i++) {
            if (tags.size() > i) {
                ReplacementSpan span = spans[i];
                SpecialIdentity identity = tags.get(i);
                // A tag with an empty jump path is skipped but still uses up its index, so later
                // tags stay paired with later spans.
                if (CollectionUtils.isEmpty(identity.getJumpPath())) {
                    continue;
                }
                // The clickable span covers exactly the range of the image span, so a tap on the
                // icon opens the path after UrlParams.replaceParam sets fb_source to a value built
                // from the course id.
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        String displayUrl = identity.getJumpPath();
                        Router.getInstance().open(view.getContext(), UrlParams.replaceParam(displayUrl, "fb_source", "systemdetail_" + courseId));
                        // 用户权益跳转统计
                        if (!TextUtils.isEmpty(displayUrl) && displayUrl.startsWith("/systemClass/rights/")) {
                            Statistics2.logEventWithId(20012012L);
                        }
                    }
                }, ssb.getSpanStart(span), ssb.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * 构建标题 Span，将 Title Highlight 中标记的字进行高亮
     */
    public static CharSequence buildTitleSpans(String title, List<SpecialIdentity> specialIdentities, LectureHighlight highlight) {
        SpanUtils titleSpan = new SpanUtils();
        // Records whether any identity produced a drawable, so the trailing space is added only
        // after at least one icon.
        boolean hasIcon = false;
        if (CollectionUtils.isNotEmpty(specialIdentities)) {
            boolean foreachFirst = true;
            for (SpecialIdentity identity : specialIdentities) {
                Drawable drawable = TagIcons.getIconDrawable(identity);
                if (drawable == null) {
                    continue;
                }
                hasIcon = true;
                // A space of width 9 goes between icons but not before the first, and identities
                // with a null drawable add nothing.
                if (!foreachFirst) {
                    titleSpan.appendSpace(9);
                }
                titleSpan.appendImage(drawable, 2);
                foreachFirst = false;
            }
            if (hasIcon) {
                titleSpan.appendSpace(9);
            }
        }
        if (highlight != null && !CollectionUtils2.isEmpty(highlight.getTitle())) {
            SpannableStringBuilder ssb = titleSpan.create();
            // Highlight start and end are relative to the plain title, so they are shifted by the
            // prefix length; e.g. with a 4-char prefix, a highlight 0..2 colors 4..6.
            int indexOffset = ssb.length();
            ssb.append(title);
            for (LectureHighlight.Highlight title1 : highlight.getTitle()) {
                // Each shifted range must lie within the builder, since
                // SpannableStringBuilder.setSpan throws for indexes past its end.
                ssb.setSpan(new ForegroundColorSpan(Utils.getApp().getResources().getColor(AppResources4.ColorRes.new_text_yellow)), indexOffset + title1.getStart(), indexOffset + title1.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return ssb;
        }
        // Without highlights the title is appended through SpanUtils itself, after any icon
        // prefix.
        titleSpan.append(title);
        return titleSpan.create();
    }

    /**
     * 课包系列价格格式化
     */
    public static CharSequence formatSpuPrice(LectureSPUSummary spuDetailBrief) {
        float floorPrice = spuDetailBrief.getFloorPrice();
        float topPrice = spuDetailBrief.getTopPrice();
        List<Lecture.Discount> discounts = spuDetailBrief.getDiscounts();
        SpanUtils sb = new SpanUtils();
        appendPriceRange(sb, floorPrice, topPrice);
        appendDiscounts(sb, discounts);
        return sb.create();
    }

    /**
     * 课包页面价格格式化
     */
    public static CharSequence formatGuidePrice(GuideContentSummary summary) {
        SpanUtils spanBuilder = new SpanUtils();
        // Passing Float.MAX_VALUE as the group price turns off the group branch, so only the pay
        // price is compared with the list price.
        appendPriceWithGroup(spanBuilder, summary.getPrice(), summary.getPayPrice(), Float.MAX_VALUE);
        appendDiscounts(spanBuilder, summary.getDiscounts());
        return spanBuilder.create();
    }

    /**
     * 课包价格格式化
     */
    public static CharSequence formatSetPrice(LectureSet lectureSet) {
        float floorPrice = lectureSet.getFloorPrice();
        float topPrice = lectureSet.getTopPrice();
        List<Lecture.Discount> discounts = lectureSet.getDiscounts();
        SpanUtils spanBuilder = new SpanUtils();
        appendPriceRange(spanBuilder, floorPrice, topPrice);
        appendDiscounts(spanBuilder, discounts);
        return spanBuilder.create();
    }

    public static CharSequence formatLecturePrice(Goods.ContentLecture lecture) {
        int grayColor = Utils.getApp().getResources().getColor(AppResources4.ColorRes.ke_disable);
        SpanUtils sp = new SpanUtils();
        // The paid, expired and ended states each return early with one small gray line and show
        // no price.
        if (lecture.isPaid()) {
            return sp.append(Utils.getApp().getString(AppResources4.StringIds.lecture_paid))
                .setFontProportion(0.8888889f)
                .setForegroundColor(grayColor)
                .create();
        }
        // Uses the current clock, so the same lecture can move from on sale to -1 between calls;
        // -1 shows the expired string and 1 the ended string.
        int saleStatus = resolveSaleStatus(lecture.getSaleStatus(), System.currentTimeMillis(), lecture.getStartSaleTime(), lecture.getStopSaleTime());
        if (saleStatus == -1) {
            return sp.append(Utils.getApp().getString(AppResources4.StringIds.sale_status_expired))
                .setFontProportion(0.8888889f)
                .setForegroundColor(grayColor)
                .create();
        }
        if (saleStatus == 1) {
            return sp.append(Utils.getApp().getString(AppResources4.StringIds.sale_status_end))
                .setFontProportion(0.8888889f)
                .setForegroundColor(grayColor)
                .create();
        }

        float price = lecture.getOriginPrice();
        float payPrice = lecture.getPromotionPrice();

        GrouponRule grouponRules = lecture.getGrouponRule();
        // With no groupon rule the status defaults to 3, which is neither 1 nor 2, so no group
        // price is used; statuses 1 and 2 use the rule's minimum group pay fee.
        int groupStatus = grouponRules == null ? 3 : grouponRules.getStatus();
        boolean showMinPrice = groupStatus == 2 || groupStatus == 1;
        // grouponRules is non-null here, because showMinPrice can only be true when a rule
        // supplied status 1 or 2.
        float minGroupPrice = showMinPrice ? grouponRules.getMinGroupPayFee() : Float.MAX_VALUE;

        appendPriceWithGroup(sp, price, payPrice, minGroupPrice);

        appendDiscounts(sp, lecture.getDiscounts());
        return sp.create();
    }

    private static void appendPriceRange(SpanUtils spanBuilder, float floorPrice, float topPrice) {
        spanBuilder.append("￥")
                .setFontProportion(2f / 3f)
                .setForegroundColor(Utils.getApp().getResources().getColor(AppResources4.ColorRes.orange_default));
        // Equal floor and top prices print a single price, otherwise a floor-top range; only the
        // yuan sign gets the smaller orange style.
        if (topPrice == floorPrice) {
            spanBuilder.append(ViewUtils.formatFloat(topPrice));
        } else {
            spanBuilder.append(ViewUtils.formatFloat(floorPrice)).append("-").append(ViewUtils.formatFloat(topPrice));
        }
    }

    private static void appendPriceWithGroup(SpanUtils spanBuilder, float price, float payPrice, float minGroupPrice) {
        // When the list price is at or below both the pay price and the group price, only the list
        // price is printed, with a smaller yuan sign and the amount in orange.
        if (price <= Math.min(payPrice, minGroupPrice)) {
            spanBuilder.append("￥");
            spanBuilder.setFontProportion(2f / 3f).append(ViewUtils.formatFloat(price)).setForegroundColor(Utils.getApp().getResources().getColor(AppResources4.ColorRes.orange_default));
        } else {
            // Otherwise the list price is shown gray and struck through, followed by the lower of
            // pay and group price; e.g. price 99, pay 79, group 59 prints a struck 99, then a
            // lowest-price prefix and 59.
            spanBuilder.append(String.format("￥%s", ViewUtils.formatFloat(price))).setFontProportion(2f / 3f)
                .setTypeface(Typeface.DEFAULT)
                .setForegroundColor(Utils.getApp().getResources().getColor(AppResources4.ColorRes.fb_gray));
            // The 最低 prefix appears only when the group price is below the pay price.
            if (minGroupPrice < payPrice) {
                spanBuilder.setStrikethrough().append(" ").append("最低￥");
            } else {
                spanBuilder.setStrikethrough().append(" ").append("￥");
            }
            spanBuilder.setFontProportion(2f / 3f).append(ViewUtils.formatFloat(Math.min(payPrice, minGroupPrice)));
        }
    }

    private static void appendDiscounts(SpanUtils spanBuilder, List<Lecture.Discount> discounts) {
        if (CollectionUtils.isNotEmpty(discounts)) {
            for (Lecture.Discount discount : discounts) {
                // The tag takes precedence over the sale slogan, discounts with neither are
                // skipped, and each one kept starts on a new line.
                String slogan = TextUtils.isEmpty(discount.getTag()) ? discount.getSaleSlogan() : discount.getTag();
                if (TextUtils.isEmpty(slogan)) {
                    continue;
                }
                spanBuilder.appendLine();
                Drawable icon = TagIcons.getIconDrawable(discount);
                if (icon != null) {
                    spanBuilder.appendImage(icon, 2).appendSpace(4);
                }
                // TagSpan draws the slogan and the discounted price in the same color, with the
                // price in bold, both at a reduced size.
                spanBuilder.append(slogan)
                        .setFontProportion(0.6111111f)
                        .setSpans(new TagSpan(0xFFC88D40, false))
                        .append(" ")
                        .append(String.format("￥%s", ViewUtils.formatFloat(discount.getDiscountedPrice())))
                        .setFontProportion(0.6111111f)
                        .setSpans(new TagSpan(0xFFC88D40, true));
            }
        }
    }

    public static CharSequence formatSaleStatus(int saleStatus, int salesQuota, int sales, long currentTime, long startSaleTime, long stopSaleTime) {
        // Uses two spaces as the default gap before the countdown.
        return formatSaleStatus(saleStatus, salesQuota, sales, currentTime, startSaleTime, stopSaleTime, "  ");
    }

    public static CharSequence formatSaleStatus(int saleStatus, int salesQuota, int sales, long currentTime, long startSaleTime, long stopSaleTime, String countdownSpace) {
        SpanUtils builder = new SpanUtils();
        // Time-dependent codes are resolved first, so the switch sees 0 or -1 wherever the clock
        // has already moved a status on.
        saleStatus = resolveSaleStatus(saleStatus, currentTime, startSaleTime, stopSaleTime);
        switch (saleStatus) {
            case 2:
                // 即将开售显示限售、开售倒计时
                if (salesQuota > 0) {
                    // The remaining quota never goes below zero; e.g. quota 100 with 30 sold shows
                    // 70, and with 120 sold shows 0.
                    builder.append(String.format("限售%s人", salesQuota >= sales ? salesQuota - sales : 0));
                }
                builder.append(countdownSpace);
                appendStartCountdown(builder, startSaleTime, currentTime);
                break;

            case 0:
                // Status 0 can still fall before the start time, and in that case it is formatted
                // the same way as status 2.
                if (currentTime < startSaleTime) {
                    // 未开售显示限售
                    if (salesQuota > 0) {
                        builder.append(String.format("限售%s人", salesQuota >= sales ? salesQuota - sales : 0));
                    }
                    builder.append(countdownSpace);
                    appendStartCountdown(builder, startSaleTime, currentTime);
                    break;
                }
                // 售卖中显示剩余库存、停售倒计时
                if (salesQuota > 0) {
                    int restSales = salesQuota - sales;
                    builder.append(String.format("剩余%s席位", restSales <= 0 ? 0 : restSales));
                } else {
                    // 无限售返回一个已购买人数
                    builder.append(String.format("%s人购买", sales));
                }
                // The stop countdown is added only within the last seven days; otherwise the line
                // ends after the count.
                appendSaleCountdown(builder, stopSaleTime, currentTime, countdownSpace);
                break;

            default:
                // Every other status, -1 and 1 included, shows only the buyer count, and shows
                // nothing when sales is zero.
                if (sales > 0) {
                    builder.append(String.format("%s人购买", sales));
                }
        }
        return builder.create();
    }

    private static void appendSaleCountdown(SpanUtils builder, long stopSaleTime, long currentTime, String space) {
        // Thresholds are counted back from the stop time, and the seven-day product, 604,800,000
        // ms, still fits in an int.
        final long oneDay = stopSaleTime - 24 * 60 * 60 * 1000;
        final long oneHour = stopSaleTime - 60 * 60 * 1000;
        final long time7d = stopSaleTime - 7 * 24 * 60 * 60 * 1000;
        int color = Utils.getApp().getResources().getColor(AppResources4.ColorRes.ke_color);
        if (currentTime >= time7d && currentTime < stopSaleTime) {
            builder.append(space).append("距离停售");
            if (currentTime < oneDay) {
                // With more than a day left, days are rounded up; e.g. 30 hours shows 2 days.
                int leastDay = (int) Math.ceil((stopSaleTime - currentTime) / (double) (24 * 60 * 60 * 1000));
                builder.append(String.format("%s天", leastDay)).setForegroundColor(color);
            } else if (currentTime < oneHour) {
                int leastDay = (int) Math.ceil((stopSaleTime - currentTime) / (60 * 60 * 1000));
                builder.append(String.format("%s小时", leastDay)).setForegroundColor(color);
            } else {
                int leastDay = (int) Math.ceil((stopSaleTime - currentTime) / (60 * 1000));
                // Under an hour, minutes are shown with a minimum of 1, so the last partial minute
                // never reads 0.
                builder.append(String.format("%s分钟", leastDay <= 0 ? 1 : leastDay)).setForegroundColor(color);
            }
        }
    }

    private static void appendStartCountdown(SpanUtils builder, long timestamp, long currentTime) {
        long diff = timestamp - currentTime;
        // A start time that has already passed adds no text.
        if (diff < 0) {
            return;
        }

        // Shifting by 8 hours before the floor division and back afterwards gives the epoch millis
        // of UTC+8 midnight, whatever the device time zone; e.g. 16:30 UTC is 00:30 next day in
        // UTC+8, whose midnight is 16:00 UTC.
        long oneDay = TimeUnit.DAYS.toMillis(1);
        // 按东八区计算今天零点
        long todayMillis = (currentTime + TimeUnit.HOURS.toMillis(8)) / oneDay * oneDay;

        // 时区偏移
        long zeroTimeMillis = todayMillis - TimeUnit.HOURS.toMillis(8);

        // Under a minute shows whole seconds and under an hour whole minutes, both truncated; the
        // later branches show an hour of day or a date instead of a countdown.
        if (diff < TimeUnit.MINUTES.toMillis(1)) {
            // 小于一分钟，单位秒
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            String timeSpan = String.format(Locale.getDefault(), "%d秒", seconds);
            builder.append("距离开售").append(timeSpan).setForegroundColor(Utils.getApp().getResources().getColor(AppResources4.ColorRes.fb_black));
        } else if (diff < TimeUnit.HOURS.toMillis(1)) {
            // 小于一小时，单位分钟
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            String timeSpan = String.format(Locale.getDefault(), "%d分钟", minutes);
            builder.append("距离开售").append(timeSpan).setForegroundColor(Utils.getApp().getResources().getColor(AppResources4.ColorRes.fb_black));
        } else if (timestamp > zeroTimeMillis && timestamp < zeroTimeMillis + oneDay) {
            // 今天，显示 n 点
            long hours = (timestamp - zeroTimeMillis) / TimeUnit.HOURS.toMillis(1);
            String timeSpan = String.format(Locale.getDefault(), "今天%d点", hours);
            builder.append("开售时间").append(timeSpan).setForegroundColor(Utils.getApp().getResources().getColor(AppResources4.ColorRes.fb_black));
        } else if (timestamp >= zeroTimeMillis + oneDay && timestamp < zeroTimeMillis + oneDay * 2) {
            // 明天，显示 明天n点
            long hours = (timestamp - zeroTimeMillis - oneDay) / TimeUnit.HOURS.toMillis(1);
            String timeSpan = String.format(Locale.getDefault(), "明天%d点", hours);
            builder.append("开售时间").append(timeSpan).setForegroundColor(Utils.getApp().getResources().getColor(AppResources4.ColorRes.fb_black));
        } else {
            // 其他显示日期
            Calendar sCalendar = Calendar.getInstance(Locale.getDefault());
            sCalendar.setTimeInMillis(timestamp);
            String timeSpan = DateUtils2.formatMonthDay(timestamp);
            builder.append("开售时间").append(timeSpan).setForegroundColor(Utils.getApp().getResources().getColor(AppResources4.ColorRes.fb_black));
        }

    }

    public static void showHighlightTags(FbFlowLayout flowLayout, List<Highlight> highlights) {
        // Old tags are cleared first so that repeated calls do not pile up views, and an empty or
        // null list hides the layout.
        flowLayout.removeAllViews();
        if (CollectionUtils.isEmpty(highlights)) {
            flowLayout.setVisibility(View.GONE);
            return;
        }
        flowLayout.setVisibility(View.VISIBLE);
        for (Highlight highlight : highlights) {
            // Highlights with empty text are skipped, so a list of only blank entries leaves the
            // layout visible but empty.
            if (TextUtils.isEmpty(highlight.getText())) {
                continue;
            }
            flowLayout.addView(createHighlightTag(flowLayout, highlight));
        }
    }

    private static TextView createHighlightTag(ViewGroup viewGroup, Highlight highlight) {
        // Inflated with attachToRoot set to false, so the caller's addView does the attaching.
        TextView tvTag = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(AppResources4.LayoutRes2.ke_goods_tag_item, viewGroup, false);
        tvTag.setText(highlight.getText());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dpToPx(2.0f));
        // Color type 2 gets a warm background with ke_color text, and any other value gets the
        // blue style.
        if (highlight.getColorType() == 2) {
            drawable.setColor(0xFFFFF2EC);
            tvTag.setTextColor(Utils.getApp().getResources().getColor(AppResources4.ColorRes.ke_color));
        } else {
            drawable.setColor(0xFFF2F7FF);
            tvTag.setTextColor(0xFF6191F2);
        }
        tvTag.setBackground(drawable);
        return tvTag;
    }

    /**
     * Only statuses 2 and 0 depend on time: 2 becomes 0 once currentTime reaches startSaleTime,
     * and 0 becomes -1 once it is strictly past stopSaleTime; all other codes come back unchanged.
     */
    public static int resolveSaleStatus(int originStatus, long currentTime, long startSaleTime, long stopSaleTime) {
        switch (originStatus) {
            case 2:
                if (currentTime >= startSaleTime) {
                    return 0;
                }
                break;
            case 0:
                if (currentTime > stopSaleTime) {
                    return -1;
                }
                break;
        }
        return originStatus;
    }

    /**
     * Draws the covered text itself in a fixed color and weight, centered vertically in the line,
     * in place of normal text rendering.
     */
    static class TagSpan extends ReplacementSpan {
        private final int color;
        private final boolean bold;

        private TagSpan(int color, boolean bold) {
            this.color = color;
            this.bold = bold;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            if (paint == null) {
                throw new NullPointerException("Argument 'paint' of type Paint (#0 out of 5, zero-based) is marked by @android.support.annotation.NonNull but got null for it");
            } else {
                // The width is the measured width of the covered text with the given paint, so the
                // span takes up as much room as the unstyled text.
                CharSequence ss = text.subSequence(start, end);
                return (int) paint.measureText(ss.toString());
            }
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            if (canvas == null) {
                throw new NullPointerException("Argument 'canvas' of type Canvas (#0 out of 9, zero-based) is marked by @android.support.annotation.NonNull but got null for it");
            } else if (paint == null) {
                throw new NullPointerException("Argument 'paint' of type Paint (#8 out of 9, zero-based) is marked by @android.support.annotation.NonNull but got null for it");
            } else {
                CharSequence spanText = text.subSequence(start, end);
                Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
                // Moves the baseline so the text's center lands on the line center (top+bottom)/2;
                // e.g. top 0, bottom 40, y 30, ascent -20, descent 5 gives 30 - (45/2 - 20) = 30 -
                // (22 - 20) = 28 with integer division.
                int transY = y - ((y + y + fmi.descent + fmi.ascent) / 2 - (bottom + top) / 2);
                paint.setColor(this.color);
                Typeface oldTypeface = paint.getTypeface();
                // The typeface is switched only when its boldness differs from the wanted weight,
                // and a non-null original typeface is put back after drawing, because the same
                // Paint is used for the rest of the text.
                boolean isBold = oldTypeface != null && oldTypeface.isBold();
                if (isBold != this.bold) {
                    paint.setTypeface(this.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                }
                canvas.drawText(spanText.toString(), x, transY, paint);
                if (oldTypeface != null) {
                    paint.setTypeface(oldTypeface);
                }
            }
        }
    }
}

/*
 * Static helpers for the camp purchase screens: they build a one-item payment order from a chosen
 * product, format prices, decide whether a product set has enough content for the header, and fill
 * the sale-info views. bindSaleInfo runs three steps in order: a countdown text from the sale
 * window, a seats or buyers text from the student limit and count, then the buy button's text and
 * enabled state. Both texts colour their number with the same yellow span. Times are compared with
 * System.currentTimeMillis, so sale times are epoch milliseconds.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.training_camp.buy.CampProductItemSet;
import com.vallenix.android.training_camp.buy.CampProductSet;

import java.util.Collections;
import java.util.Locale;

public class CampProductUtils {

    static RequestOrder toRequestOrder(CampProductItemSet.CampProductItem chooseSequence) {
        // 创建订单
        RequestOrder requestOrder = new RequestOrder();
        // The order always holds exactly one item with quantity 1, carrying the chosen product's
        // id and content type.
        RequestOrder.Item orderItem = new RequestOrder.Item();
        orderItem.setProductId(chooseSequence.getId());
        orderItem.setQuantity(1);
        orderItem.setContentType(chooseSequence.getContentType());
        requestOrder.setContents(Collections.singletonList(orderItem));
        requestOrder.setSignAgreement(true);
        // Total fee takes the list price and pay fee takes the price to be charged, both copied
        // unchanged.
        requestOrder.setTotalFee(chooseSequence.getPrice());
        requestOrder.setPayFee(chooseSequence.getPayPrice());
        // A coupon id is set only when both the selected coupon and its inner user coupon are
        // present; otherwise the order goes out without one.
        if (chooseSequence.getUserSelectedCoupon() != null
                && chooseSequence.getUserSelectedCoupon().getUserCoupon() != null) {
            requestOrder.setCouponId(
                    chooseSequence.getUserSelectedCoupon().getUserCoupon().getCouponId());
        }
        return requestOrder;
    }


    /**
     * 有小数部分时保留两位小数，否则不保留小数
     */
    public static String formatPrice(float originPrice) {
        // Scaling by 100 exposes cents: 19.5 gives 1950, remainder 50, so "19.50"; 20 gives 2000,
        // remainder 0, so "20". Output uses the default locale's decimal separator.
        float temp = originPrice * 100;

        if (temp % 100 != 0) {
            return String.format(Locale.getDefault(), "%.2f", originPrice);
        }

        return String.format(Locale.getDefault(), "%.0f", originPrice);
    }

    public static boolean hasNoContent(CampProductSet productSet){
        // Any of the three conditions makes the set count as empty, so header cards need a
        // backdrop URL and at least two items.
        return TextUtils.isEmpty(productSet.getBackdropImageUrl())
                || CollectionUtils.isEmpty(productSet.getContentSets())
                || productSet.getContentSets().size() <= 1;
    }

    /**
     * 倒计时/库存信息
     */
    public static void bindSaleInfo(CampProductSet.CampItem item, TextView leftTemp, TextView leftGoods, TextView buyTxt) {
        // The countdown is null once the stop time has passed, which hides the countdown view.
        CharSequence temp = buildCountdownText(item.getStartSaleTime(), item.getStopSaleTime());
        if (TextUtils.isEmpty(temp)) {
            leftTemp.setVisibility(View.GONE);
        } else {
            leftTemp.setVisibility(View.VISIBLE);
            leftTemp.setText(temp);
        }

        // buildSeatsText appends text in both branches, so this view always ends up visible.
        temp = buildSeatsText(item.getStudentLimit(), item.getStudentCount());
        if (TextUtils.isEmpty(temp)) {
            leftGoods.setVisibility(View.GONE);
        } else {
            leftGoods.setVisibility(View.VISIBLE);
            leftGoods.setText(temp);
        }

        // 设置按钮状态
        updateBuyButton(item, buyTxt);
    }

    private static void updateBuyButton(CampProductSet.CampItem item, TextView buyTxt) {
        // Sold out is checked before the sale window and overrides it; a limit of 0 or less means
        // unlimited. Example: limit 30 and count 30 give "已售罄" with the button disabled.
        if(item.getStudentLimit() > 0 && item.getStudentCount() >= item.getStudentLimit()) {
            buyTxt.setText("已售罄");
            buyTxt.setEnabled(false);
        } else if(item.getStartSaleTime() > 0 && item.getStopSaleTime() > 0) {
            // 时间限制需要注意
            if(System.currentTimeMillis() < item.getStartSaleTime()) {
                // 未开售
                buyTxt.setEnabled(false);
                // Before the start time the button is disabled.
                buyTxt.setText("即将开售");
            } else if (System.currentTimeMillis() > item.getStopSaleTime()) {
                // 已停售
                buyTxt.setEnabled(false);
                // After the stop time the button is disabled.
                buyTxt.setText("已过期");
            } else {
                // Inside the window only the enabled state changes and the text is not set here.
                buyTxt.setEnabled(true);
            }
        } else {
            // With either time at 0 or less, no sale window applies and the button is enabled.
            buyTxt.setEnabled(true);
        }
    }

    private static CharSequence buildSeatsText(int studentLimit, int studentCount) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if(studentLimit > 0) {
            // The remainder is clamped at 0 when the count exceeds the limit. Example: limit 50
            // and count 47 give "剩余3席位", with "3" coloured.
            int rest = Math.max(0, studentLimit - studentCount);
            builder.append("剩余");
            // Recording the length before appending lets the span cover only the digits.
            int start = builder.length();
            builder.append(String.valueOf(rest));
            builder.setSpan(new ForegroundColorSpan(Utils.getApp().getResources().getColor(CampR.color.yellow_default)),
                    start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append("席位");
        } else {
            // Without a limit the text shows the buyer count instead, e.g. 120 gives "120人购买".
            builder.append(String.valueOf(studentCount));
            builder.append("人购买");
        }
        return builder;
    }

    private static CharSequence buildCountdownText(long startSaleTime, long stopSaleTime) {
        // ignore过期
        long curTime = System.currentTimeMillis();
        // A null return is treated as empty by bindSaleInfo, so the countdown view is hidden.
        if (curTime > stopSaleTime) {
            return null;
        }
        // Once the start time has passed, the text counts down to the stop time; before that, it
        // counts down to the start. Example: start 2 hours ahead gives "距离开售 2小时0分".
        boolean isBeforeStopTime = curTime > startSaleTime;
        String prefix = isBeforeStopTime ? "距离停售 " : "距离开售 ";
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);

        // Both targets lie at or after the current time here, so abs turns the negative difference
        // into the time remaining.
        long interval = Math.abs(curTime - (isBeforeStopTime ? stopSaleTime : startSaleTime));
        int start = builder.length();
        builder.append(formatDuration(interval));
        builder.setSpan(new ForegroundColorSpan(Utils.getApp().getResources().getColor(CampR.color.yellow_default)),
                start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }

    private static String formatDuration(long intervalInMillis) {
        // Milliseconds are truncated to whole seconds, and then only the largest non-zero unit is
        // shown: 3725000 ms is 3725 s, 62 min, 1 h, so "1小时2分"; 90061000 ms reaches 1 day and
        // shows "1天".
        long interval = intervalInMillis / 1000;
        String format;

        long minute = interval / 60;
        long hour =  minute / 60;
        long day = hour / 24;

        if(day > 0) {
            format = String.format("%d天", day);
        } else {
            if(hour > 0) {
                format = String.format("%d小时%d分", hour, minute % 60);
            } else {
                if(minute > 0) {
                    format = String.format("%d分", minute);
                } else {
                    // 显示秒
                    format = String.format("%d秒", interval);
                }
            }
        }
        return format;
    }
}

/*
 * Renders one coupon card and its click behaviour for either the exchange page or the history
 * page. bindData decides whether the card is enabled, picks grey or type-specific gradient colors,
 * and fills the title badge, price, validity text and action button through renderTitle and
 * renderUse. The usage-info dialog receives the coupon and the enabled flag in its arguments and,
 * when the coupon is usable, offers a button that opens the home lecture tab. Click listeners read
 * onCouponClickListener at click time, not at bind time.
 */
package com.live.puzzle.feature.exchange;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.ui.RoundCornerButton;
import com.live.puzzle.R;
import com.live.puzzle.feature.exchange.data.ExchangeCoupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DensityUtils;
import unnamed.Router;
import unnamed.Statistics2;

public class ExchangeCouponHolder extends RecyclerView.ViewHolder {

    /**
     * Argument key for whether the card was enabled when the usage dialog opened.
     */
    private static final String SELECTABLE = "SELECTABLE";

    @BindView
    TextView title;
    @BindView
    TextView price;
    @BindView
    TextView type;
    @BindView
    TextView time;
    @BindView
    View how;
    @BindView
    RoundCornerButton use;
    @BindView
    View priceBg;

    private int pageType;

    private final Map<String, Drawable> typeIconCache;
    private OnCouponClickListener onCouponClickListener;

    /**
     * Usage-info dialog; its arguments must hold the serialized coupon and may hold SELECTABLE.
     */
    public static class HowDialog extends FbAlertDialogFragment {

        @Override
        public CharSequence getMessage() {
            ExchangeCoupon exchangeCoupon = (ExchangeCoupon) getArguments().getSerializable(ExchangeCoupon.class.getName());
            // The template's usage text is treated as HTML.
            return Html.fromHtml(exchangeCoupon.getCouponTemplate().getUsageDesc());
        }

        @Override
        public void onPositiveButtonClick() {
            super.onPositiveButtonClick();
            if (!usable()) {
                return;
            }
            // Clears activities above the home screen and opens its lecture tab, then logs which
            // label was pressed.
            ApiRequest apiRequest = new ApiRequest.Builder().setUrl("/home").addParam("tab", "lecture")
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).build();
            Router.getInstance().open(this, apiRequest);
            Statistics2.logEventWithId(40011204, "选择操作", getPositiveButtonLabel());
        }

        @Override
        public void onNegativeButtonClick() {
            super.onNegativeButtonClick();
            if (usable()) {
                Statistics2.logEventWithId(40011204, "选择操作", getNegativeButtonLabel());
            }
        }

        @Override
        protected String getPositiveButtonLabel() {
            if (usable()) {
                return "立即使用";
            }
            // When the coupon is not usable, the positive button only acknowledges and
            // getNegativeButtonLabel returns null.
            return getString(R.string.btn_know);
        }

        @Override
        protected String getNegativeButtonLabel() {
            if (usable()) {
                return getString(R.string.btn_know);
            }
            return null;
        }

        /**
         * True unless SELECTABLE was stored as false, that is, unless the card was rendered
         * disabled. A missing flag counts as usable.
         */
        private boolean usable() {
            ExchangeCoupon coupon = (ExchangeCoupon) getArguments().getSerializable(ExchangeCoupon.class.getName());
            return getArguments().getBoolean(SELECTABLE, true);
        }

        @Override
        public String getTitle() {
            return "使用说明";
        }
    }

    public ExchangeCouponHolder(View itemView, int pageType, Map<String, Drawable> typeIconCache) {
        super(itemView);
        this.pageType = pageType;
        this.typeIconCache = typeIconCache;
        ButterKnife.bind(this, itemView);
    }

    public void bindData(ExchangeCoupon coupon) {


        int[] colors = new int[]{0xFF944ED1, 0xFFF8665D, 0xFF5EA1FF};
        boolean enable = true;
        // Only the exchange page disables cards: history cards are always enabled, and exchange
        // cards only when isCanExchanged is true.
        if (pageType != ExchangeCouponAdapter.TYPE_HISTORY && !coupon.isCanExchanged()) {
            enable = false;
        }
        if (!enable) {
            // Disabled cards use flat grey across all three gradient stops.
            colors[0] = 0XFFC2C2C2;
            colors[1] = 0xFFC2C2C2;
            colors[2] = 0xFFC2C2C2;
        } else {
            // Enabled cards get the two-color pair for the coupon type.
            colors = CouponUtils.getCouponColors(coupon.getType());
        }

        renderTitle(coupon, colors);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        priceBg.setBackground(gradientDrawable);

        // History cards draw the button in the fb_gray color; other pages use the first gradient
        // color.
        renderUse(coupon, pageType == ExchangeCouponAdapter.TYPE_HISTORY ? itemView.getResources().getColor(R.color.fb_gray) : colors[0]);

        // Type 3 shows its discount amount as it is, with the discount marker; other types show
        // the yuan value with the rmb marker.
        if (coupon.getType() == 3) {
            price.setText(String.valueOf(coupon.getDiscountAmount()));
        } else {
            price.setText(CouponUtils.getCouponValue(coupon));
        }

        type.setText(coupon.getCouponTemplate().getTitle());
        itemView.findViewById(R.id.rmb).setVisibility(coupon.getType() != 3 ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.discount).setVisibility(coupon.getType() == 3 ? View.VISIBLE : View.GONE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // Time type 2 shows a day count: milliseconds divided by 86400000, so 604800000 gives 7,
        // truncated. Other types show the start and end dates.
        if (coupon.getCouponTemplate().getValidTimeType() == 2) {
            long day = coupon.getCouponTemplate().getValidTimeMils() / (24 * 60 * 60 * 1000);
            time.setText(String.format("领取后%d内有效", day));
        } else {
            time.setText(String.format("%s - %s", sdf.format(new Date(coupon.getValidStartTime())), sdf.format(new Date(coupon.getValidEndTime()))));
        }

        // The copy is needed because enable is reassigned, so the lambda below cannot capture it
        // directly.
        boolean selectable = enable;

        how.setOnClickListener(v -> {
            // The dialog is shown only when the card's context is an FbActivity; otherwise the tap
            // does nothing.
            if (itemView.getContext() instanceof FbActivity) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(ExchangeCoupon.class.getName(), coupon);
                bundle.putBoolean(SELECTABLE, selectable);
                ((FbActivity) itemView.getContext()).getContextDelegate().showDialog(HowDialog.class, bundle);
                Statistics2.logEventWithId(40011203);
            }
        });

        if (enable) {
            // Enabled cards forward taps to the listener only on the history page; on the exchange
            // page, only the use button triggers an exchange.
            itemView.setOnClickListener(v -> {
                if (pageType == ExchangeCouponAdapter.TYPE_HISTORY) {
                    if (onCouponClickListener != null) {
                        onCouponClickListener.onClickCoupon(coupon);
                    }
                }
            });
        } else {
            // Disabled cards still consume taps and only log an event.
            itemView.setOnClickListener(v -> {
                //不可兑换的地方点击
                Statistics2.logEventWithId(20013005);
            });
        }
    }

    private void renderUse(ExchangeCoupon coupon, int borderColor) {
        use.setOnClickListener(v -> {
            // isCanExchanged is checked again at click time, independent of the enabled styling.
            if (pageType == ExchangeCouponAdapter.TYPE_EXCHANGE && coupon.isCanExchanged()) {
                if (onCouponClickListener != null) {
                    onCouponClickListener.onClickCoupon(coupon);
                }
            } else if (pageType == ExchangeCouponAdapter.TYPE_HISTORY) {
                //去使用
                ApiRequest apiRequest = new ApiRequest.Builder().setUrl("/home")
                        .addParam("tab", "lecture").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).build();
                Router.getInstance().open(itemView.getContext(), apiRequest);
                Statistics2.logEventWithId(40011201);
            }
        });
        // Border and text share the color; the history branch below then overrides the border to
        // white.
        use.setBorderColor(borderColor);
        use.setTextColor(borderColor);

        if (pageType == ExchangeCouponAdapter.TYPE_EXCHANGE) {
            use.setText(String.format("￥%s 兑换", CouponUtils.getCouponValue(coupon)));
        } else {
            use.setText(String.format("￥%s 兑换成功", CouponUtils.getCouponValue(coupon)));
            use.setBorderColor(Color.WHITE);
            // History buttons drop vertical padding but keep horizontal padding.
            use.setPadding(use.getPaddingLeft(), 0, use.getPaddingRight(), 0);
        }

    }

    private void renderTitle(ExchangeCoupon coupon, int[] colors) {
        String text = ExchangeCoupon.getTypeName(coupon.getType());
        Rect bounds = new Rect();
        // The type name is measured with the title's own paint, so the badge height matches the
        // title text.
        title.getPaint().getTextBounds(text, 0, text.length(), bounds);
        // Badge text is drawn at a fixed 10sp.
        title.setText(CouponUtils.getTitle(coupon.getType(), coupon.getCouponTemplate().getSubTitle(),
                bounds.height(),
                (int) DensityUtils.spToPx(10),
                colors,
                typeIconCache));
    }


    public void setOnCouponClickListener(OnCouponClickListener onCouponClickListener) {
        this.onCouponClickListener = onCouponClickListener;
    }
}

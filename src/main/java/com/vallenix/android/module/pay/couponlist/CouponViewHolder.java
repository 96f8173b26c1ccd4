/*
 * Fills one coupon card from a Coupon and wires its clicks. Colors depend on whether the list
 * allows picking and on the coupon's status and availability, and they feed the title span, the
 * price gradient and the use button. In picking mode a tap toggles the choice through the supplied
 * listener; otherwise the use button and the usage dialog lead to the home screen. HowDialog reads
 * the coupon and the picking flag from its arguments to choose its buttons.
 */
package com.vallenix.android.module.pay.couponlist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.module.pay.data.Coupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import unnamed.CouponStyles;
import unnamed.DensityUtils;
import unnamed.PayResourceIds;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.Transformer;
import unnamed.ViewBinder2;

public class CouponViewHolder extends RecyclerView.ViewHolder {
    @BindView
    TextView title;
    @BindView
    TextView type;
    @BindView
    TextView price;
    @BindView
    TextView time;
    @BindView
    View how;
    @BindView
    TextView use;
    @BindView
    CheckBox checkBox;
    @BindView
    View priceBg;

    /**
     * Owned by the caller and passed unchanged to CouponStyles.buildCouponSpan on every bind; this
     * holder never reads or writes it itself.
     */
    private final Map<String, Drawable> drawableCache;

    public CouponViewHolder(View itemView, Map<String, Drawable> drawableCache) {
        super(itemView);
        this.drawableCache = drawableCache;
        // Binding happens in the constructor so the view fields are set before the first bind()
        // call.
        ButterKnife.bind(this, itemView);
    }

    public void bind(final Coupon e, boolean selectable, boolean isSelected, Transformer<Coupon, Coupon> onSelectedListener) {
        // Both branches replace these starting values: a picking list, or a coupon whose status is
        // neither -1 nor 1 and that is available, gets its type's gradient, and any other coupon
        // turns grey. A non-picking coupon with status 1 shows grey in both gradient stops.
        int[] colors = new int[]{0xffd960c2, 0xffc756e6};
        if (selectable || (e.getStatus() != -1 && e.getStatus() != 1 && e.isAvailable())) {
            colors = CouponStyles.getGradientColors(e.getType());
        } else {
            colors[0] = 0xffc2c2c2;
            colors[1] = 0xffc2c2c2;
        }

        // The title span needs the colors chosen above, so it is built after the branch.
        bindTitle(e, colors);

        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        priceBg.setBackground(drawable);

        // The first gradient color is used for both the use button's outline and its text.
        styleUseButton(e, selectable, colors[0]);

        price.setText(CouponStyles.formatCouponValue(e));
        type.setText(e.getCouponTemplate().getTitle());

        // type 3 is a discount coupon: show the discount mark instead of the currency sign
        new ViewBinder2(itemView)
                .setVisibility(PayResourceIds.id.rmb, e.getType() == 3 ? View.GONE : View.VISIBLE)
                .setVisibility(PayResourceIds.id.discount, e.getType() == 3 ? View.VISIBLE : View.GONE);


        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // Both ends of the validity range are millisecond timestamps, shown in the default locale
        // as "start - end".
        time.setText(String.format("%s - %s", format.format(new Date(e.getValidStartTime())), format.format(new Date(e.getValidEndTime()))));
        how.setOnClickListener(v -> showHowDialog(e, selectable, v));
        if (selectable) {
            // INVISIBLE rather than GONE keeps the row layout the same when an unavailable coupon
            // hides its checkbox; the row still responds to taps.
            checkBox.setVisibility(e.isAvailable() ? View.VISIBLE : View.INVISIBLE);
            itemView.setSelected(isSelected);
            // isSelected is captured when the row is bound, so each tap toggles from that value
            // until the row is bound again.
            itemView.setOnClickListener(v -> onItemClicked(isSelected, onSelectedListener, e, v));
            checkBox.setChecked(isSelected);
        } else {
            // Rows in a non-picking list only log an event when tapped.
            itemView.setOnClickListener(CouponViewHolder::onUnselectableClicked);
        }
    }

    private void showHowDialog(Coupon e, boolean selectable, View v) {
        // The dialog is only shown when the row sits in an FbActivity; in any other context the
        // tap does nothing.
        if (itemView.getContext() instanceof FbActivity) {
            Bundle args = new Bundle();
            args.putSerializable(Coupon.class.getName(), e);
            args.putBoolean(HowDialog.SELECTABLE, selectable);
            ((FbActivity) itemView.getContext()).getContextDelegate()
                    .showDialog(HowDialog.class, args);
            Statistics2.logEventWithId(40011203);
        }
    }

    /**
     * Selecting passes the coupon to the listener and deselecting passes null; the checkbox is
     * updated right away, before any rebind.
     */
    private void onItemClicked(boolean isSelected, Transformer<Coupon, Coupon> onSelectedListener, Coupon e, View v) {
        if (isSelected) {
            checkBox.setChecked(false);
            onSelectedListener.apply(null);
        } else {
            checkBox.setChecked(true);
            onSelectedListener.apply(e);
        }
    }

    private static void onUnselectableClicked(View v) {
        Statistics2.logEventWithId(20013005);
    }

    private void styleUseButton(Coupon e, boolean selectable, int mainColor) {
        use.setVisibility(View.GONE);
        // The use button is shown only for available coupons in a non-picking list, although its
        // listener is set in every case.
        if (!selectable && e.isAvailable()) {
            use.setVisibility(View.VISIBLE);
        }
        use.setOnClickListener(this::jumpToHome);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        float corner = 4f;
        // Eight values give the x and y radius of each of the four corners, all 4 px, with a 1 px
        // stroke in the main color.
        gradientDrawable.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setStroke(1, mainColor);
        use.setBackground(gradientDrawable);
        use.setTextColor(mainColor);
    }


    private void jumpToHome(View v) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/home")
                .addParam("tab", "lecture")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .build();
        Router.getInstance().navigate(itemView.getContext(), request);
        Statistics2.logEventWithId(40011201);
    }

    /**
     * Shows a coupon's usage text. The coupon and the SELECTABLE flag come from its arguments, and
     * isUsable decides the button labels and actions.
     */
    static public class HowDialog extends FbAlertDialogFragment {
        public static final String SELECTABLE = "SELECTABLE";

        @Override
        public String getTitle() {
            return "使用说明";
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            // Returns null when the coupon is not usable.
            return getNegativeText();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getPositiveText();
        }

        @Override
        public CharSequence getMessage() {
            Coupon e = (Coupon) getArguments().getSerializable(Coupon.class.getName());
            // The usage description is treated as HTML, so its markup is rendered rather than
            // shown as text.
            return Html.fromHtml(e.getCouponTemplate().getUsageDesc());
        }

        @Override
        public void onPositiveButtonClick() {
            super.onPositiveButtonClick();
            // For an unusable coupon the positive button only closes the dialog, with no
            // navigation and no event.
            if (!isUsable()) {
                return;
            }
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/home")
                    .addParam("tab", "lecture")
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .build();
            Router.getInstance().navigate(this, request);
            Statistics2.logEventWithId(40011204, "选择操作", getPositiveText());
        }

        @Override
        public void onNegativeButtonClick() {
            super.onNegativeButtonClick();
            if (isUsable()) {
                Statistics2.logEventWithId(40011204, "选择操作", getNegativeText());
            }
        }

        protected String getPositiveText() {
            if (isUsable()) {
                return "立即使用";
            }
            return getString(PayResourceIds.string.btn_know);
        }

        protected String getNegativeText() {
            if (isUsable()) {
                return getString(PayResourceIds.string.btn_know);
            }
            return null;
        }

        /**
         * Usable only when the dialog came from a non-picking list, the status is 0 and the coupon
         * is available; a missing SELECTABLE flag counts as picking, so it reads as unusable.
         */
        private boolean isUsable() {
            Coupon e = (Coupon) getArguments().getSerializable(Coupon.class.getName());
            return !getArguments().getBoolean(SELECTABLE, true)
                    && e.getStatus() == 0 && e.isAvailable();
        }
    }


    private void bindTitle(Coupon coupon, int[] colors) {
        String typeName = Coupon.getTypeName(coupon.getType());

        // fetch text height
        Rect rect = new Rect();
        // Measures the type name's pixel bounds so the span can be sized to that text height.
        title.getPaint().getTextBounds(typeName, 0, typeName.length(), rect);

        // The 10 dp value is converted to pixels before it is passed to the span builder.
        CharSequence spannableString = CouponStyles.buildCouponSpan(coupon.getType(), coupon.getCouponTemplate().getSubTitle(), rect.height(),
                DensityUtils.dp2pxFloat(10f), colors, drawableCache);
        title.setText(spannableString);
    }
}

/*
 * Fetches a home-page free coupon offer, and when the server says it should be shown, builds a
 * full-screen guide view that lists the coupon templates and lets the user claim or skip it.
 * Callers first call loadFreeCoupon, whose callback receives the coupon on the main thread, and
 * then pass that coupon to showFreeCoupon together with a GuideManager. The guide item is queued
 * in that manager. Claiming posts the coupon id and advances the manager only on success, while
 * skipping advances it at once. The only state the class holds is the lazily created shared
 * instance.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.freecoupon.FreeCoupon;
import com.vallenix.android.network.api2.exception.ApiFailException;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FreeCouponDialog {

    /**
     * Created on the first getInstance call. The class has no instance fields, so the shared
     * object carries no state between calls.
     */
    private static FreeCouponDialog instance;

    public static FreeCouponDialog getInstance() {
        if (instance == null) {
            instance = new FreeCouponDialog();
        }
        return instance;
    }

    /**
     * Blocking fetch with no request parameters. Any exception it throws is left to propagate, so
     * it surfaces through the stream that requestAsync builds in loadFreeCoupon.
     */
    private static FreeCoupon requestFreeCoupon() throws Exception {
        return NetworkCalls.requestObject(PayApiUrls.getHomePageCouponsUrl(), null, FreeCoupon.class);
    }

    /**
     * The callback's Boolean result is ignored. It runs at most once per emitted coupon, on the
     * Android main thread because of observeOn, so it may touch views directly.
     */
    public void loadFreeCoupon(Transformer<FreeCoupon, Boolean> callback) {
        NetworkCalls.requestAsync(FreeCouponDialog::requestFreeCoupon)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<FreeCoupon>() {

                    @Override
                    public void onNext(FreeCoupon coupon) {
                        // The base observer's handling runs first, and the coupon is filtered only
                        // afterwards.
                        super.onNext(coupon);
                        // A null body or a coupon whose shouldShow is false is dropped silently,
                        // and the callback is never invoked for it.
                        if (coupon == null || !coupon.shouldShow()) {
                            return;
                        }
                        callback.apply(coupon);
                    }
                });
    }

    /**
     * The coupon must come from loadFreeCoupon, because its title, description and template list
     * are read here and again later by the list adapter on every bind.
     */
    public void showFreeCoupon(Context context, GuideManager guideManager, FreeCoupon coupon) {
        // The view is inflated without a parent, so the root's XML layout params are dropped. The
        // next lines set MATCH_PARENT for width and height.
        View contentView = LayoutInflater.from(context).inflate(PayResourceIds.layout.pay_free_coupon, null);
        GuideItem guideItem = new GuideItem();
        contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideItem.setView(contentView);
        // Uses the largest possible int as the priority value. How GuideManager orders items by
        // priority is decided inside that class.
        guideItem.setPriority(Integer.MAX_VALUE);
        guideManager.enqueue(Collections.singletonList(guideItem));

        ViewBinder2 viewBinder = new ViewBinder2(contentView);
        // The cast holds because createRoundedDrawable always returns a GradientDrawable.
        // setColors then replaces its solid fill with a two-color gradient, and the default
        // constructor's top-to-bottom orientation applies, while the 40dp corners and 1px stroke
        // are kept.
        GradientDrawable gradientDrawable = (GradientDrawable) createRoundedDrawable(0xFFFFB400, 40);
        gradientDrawable.setColors(new int[]{0xFFFFB400, 0xFFFF921B});
        // Each setter silently skips an id that is missing from the inflated layout. Both click
        // handlers capture this guideManager and coupon, so a claim or skip acts on the guide that
        // was queued above.
        viewBinder.setClickListener(PayResourceIds.id.get, v -> onClaimClicked(guideManager, coupon, viewBinder, v))
                .setClickListener(PayResourceIds.id.skip, v -> onSkipClicked(guideManager, v))
                .setText(PayResourceIds.id.title, coupon.getTitle())
                .setText(PayResourceIds.id.desc, coupon.getDesc())
                .setBackground(PayResourceIds.id.bg, createRoundedDrawable(0xFFFF5250, 15))
                .setBackground(PayResourceIds.id.top_line, createRoundedDrawable(0xFFC51919, 5))
                .setBackground(PayResourceIds.id.get, gradientDrawable);
        RecyclerView recyclerView = contentView.findViewById(PayResourceIds.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Both getItemCount and onBindViewHolder read coupon.getCouponTemplates() each time. That
        // list must therefore stay the same size while the dialog is shown, or a bind could index
        // past its end.
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            // One map lives per adapter instance and is handed to buildCouponSpan on every bind,
            // so whatever it stores is shared across rows and survives rebinding.
            private final Map<String, Drawable> drawableCache = new HashMap<>();

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(context).inflate(PayResourceIds.layout.pay_coupon_template_item, parent, false);
                return new RecyclerView.ViewHolder(itemView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                FreeCoupon.CouponTemplate couponTemplate = coupon.getCouponTemplates().get(position);
                // The same gradient colors for the template type also feed the title span in
                // createTitleText, so the price block and the title badge match.
                int[] colors = CouponStyles.getGradientColors(couponTemplate.getType());
                GradientDrawable priceBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

                // A new formatter is built on each bind. It formats start and end times, read as
                // epoch milliseconds through new Date, into the zero-padded year.month.day
                // pattern.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                String validTime = String.format("%s - %s", sdf.format(new Date(couponTemplate.getStartValidTime())),
                        sdf.format(new Date(couponTemplate.getEndValidTime())));

                new ViewBinder2(holder.itemView)
                        .setText(PayResourceIds.id.title, createTitleText(holder, couponTemplate))
                        .setBackground(PayResourceIds.id.price_bg, priceBg)
                        .setText(PayResourceIds.id.time, validTime)
                        .setText(PayResourceIds.id.price, formatPrice(couponTemplate))
                        .setText(PayResourceIds.id.type, couponTemplate.getTitle())
                        .setVisibility(PayResourceIds.id.rmb, couponTemplate.getType() != 3 ? View.VISIBLE : View.GONE)
                        .setVisibility(PayResourceIds.id.discount, couponTemplate.getType() == 3 ? View.VISIBLE : View.GONE);
            }

            @Override
            public int getItemCount() {
                return coupon.getCouponTemplates().size();
            }

            // Measures the type name's text height using the title view's own Paint. The span is
            // then sized to the font actually used by that TextView, although the text that gets
            // rendered is the subtitle plus a badge built by buildCouponSpan.
            private CharSequence createTitleText(RecyclerView.ViewHolder holder, FreeCoupon.CouponTemplate couponTemplate) {
                TextView titleView = holder.itemView.findViewById(PayResourceIds.id.title);
                Paint textPaint = titleView.getPaint();
                String couponTypeName = Coupon.getTypeName(couponTemplate.getType());
                Rect bounds = new Rect();
                // getTextBounds gives the tight pixel box of the glyphs, so bounds.height()
                // reflects ink height rather than line height.
                textPaint.getTextBounds(couponTypeName, 0, couponTypeName.length(), bounds);
                return CouponStyles.buildCouponSpan(
                        couponTemplate.getType(),
                        couponTemplate.getSubTitle(),
                        bounds.height(),
                        DensityUtils.dpToPxInt(7.0F),
                        CouponStyles.getGradientColors(couponTemplate.getType()),
                        drawableCache
                );
            }

            // Which detail object is read depends on the type. Type 2 uses the price-break amount,
            // type 3 uses the discount value, and every other type falls through to the cash
            // amount. The matching detail must be non-null for that type.
            private String formatPrice(FreeCoupon.CouponTemplate couponTemplate) {
                if (couponTemplate.getType() == 2) {
                    return CouponStyles.formatAmount(couponTemplate.getDetails().getPriceBreakCouponTemplateDetail().getAmount());
                }
                if (couponTemplate.getType() == 3) {
                    return CouponStyles.formatAmount(couponTemplate.getDetails().getDiscountCouponTemplateDetail().getDiscount());
                }
                return CouponStyles.formatAmount(couponTemplate.getDetails().getCashCouponTemplateDetail().getAmount());
            }
        });

        // Logged once per showFreeCoupon call, after the guide is queued and its views are bound.
        Statistics2.logEventWithId(10013001);
    }

    private void onClaimClicked(GuideManager guideManager, FreeCoupon coupon, ViewBinder2 viewBinder, View v) {
        claimCoupon(guideManager, coupon, viewBinder);
    }

    /**
     * Advances to the next guide without any request. The coupon is left unclaimed.
     */
    private static void onSkipClicked(GuideManager guideManager, View v) {
        guideManager.runNext();
    }

    /**
     * Despite its name, strokeColor is used both as the fill and as the stroke color, so the shape
     * looks like one solid rounded rectangle.
     */
    private Drawable createRoundedDrawable(int strokeColor, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        float radius = cornerRadius;
        // setCornerRadii takes eight values, an x and y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left. Passing the same converted radius for
        // all eight gives uniform circular corners, for example 15dp on every corner of the bg
        // view.
        gradientDrawable.setCornerRadii(new float[]{
                DensityUtils.dpToPx(radius),
                DensityUtils.dpToPx(radius),
                DensityUtils.dpToPx(radius),
                DensityUtils.dpToPx(radius),
                DensityUtils.dpToPx(radius),
                DensityUtils.dpToPx(radius),
                DensityUtils.dpToPx(radius),
                DensityUtils.dpToPx(radius)
        });
        gradientDrawable.setColor(strokeColor);
        // The stroke width is 1 in raw pixels; it is not converted from dp like the radii.
        gradientDrawable.setStroke(1, strokeColor);
        return gradientDrawable;
    }

    /**
     * Shows the progress bar before the request starts. The bar is hidden again only in onError;
     * on success the guide manager simply moves on.
     */
    private void claimCoupon(GuideManager guideManager, FreeCoupon coupon, ViewBinder2 viewBinder) {
        viewBinder.setVisibility(PayResourceIds.id.progress_bar, View.VISIBLE);
        // sendClaimRequest runs inside requestAsync, and its result is observed on the main thread
        // so that toasts and view changes are allowed.
        NetworkCalls.requestAsync(() -> sendClaimRequest(coupon))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean result) {
                        super.onNext(result);
                        ToastUtils.show("领取成功");
                        // The guide advances only after the server accepts the claim, so a failed
                        // claim leaves the dialog up for a retry or a skip.
                        guideManager.runNext();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        viewBinder.setVisibility(PayResourceIds.id.progress_bar, View.INVISIBLE);
                        // The generic failure text is used unless the error is an ApiFailException
                        // whose message passes the isNotEmpty check, in which case the server's
                        // message is shown instead.
                        String errorMessage = "领取失败";
                        if (t instanceof ApiFailException) {
                            ApiFailException exception = (ApiFailException) t;
                            if (CollectionUtils.isNotEmpty(exception.getMsg())) {
                                errorMessage = exception.getMsg();
                            }
                        }
                        ToastUtils.show(errorMessage);
                    }
                });

        // Logged when the claim request is started, not when it succeeds, so it also counts
        // attempts that later fail.
        Statistics2.logEventWithId(10013002);
    }

    /**
     * Sends the coupon id as home_page_coupons_id. It returns true for any non-null response and
     * false for a null one, while request exceptions propagate to onError.
     */
    private static Boolean sendClaimRequest(FreeCoupon coupon) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("home_page_coupons_id", coupon.getId());
        BaseData result = NetworkCalls.requestTyped(PayApiUrls.getHomePageCouponsReceiveUrl(), requestParams, "{}", BaseData.class);
        return result != null;
    }
}

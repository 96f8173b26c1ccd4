/*
 * RecyclerView adapter for coupon cards, shared by the exchange page and the history page.
 * pageType is passed to every holder and decides how each card behaves. Data arrives either as
 * ExchangeCoupons or as UserCoupons converted on entry, and all holders share one badge cache.
 */
package com.live.puzzle.feature.exchange;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.live.puzzle.R;
import com.live.puzzle.feature.exchange.data.ExchangeCoupon;
import com.live.puzzle.feature.exchange.data.UserCoupon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ExchangeCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_EXCHANGE = 1;
    public static final int TYPE_HISTORY = 2;

    private List<ExchangeCoupon> items = new ArrayList<>();
    /**
     * Weak-keyed cache of type badges, passed to each holder so cards with the same badge reuse
     * one drawable.
     */
    private final Map<String, Drawable> typeIconCache = new WeakHashMap<String, Drawable>();
    private int pageType;
    private OnCouponClickListener onCouponClickListener;

    public ExchangeCouponAdapter(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Replaces the list, and null leaves it empty. Neither setter notifies, so the caller must
     * call a notify method afterwards.
     */
    public void setData(List<ExchangeCoupon> couponList) {
        items.clear();
        if (couponList != null) {
            items.addAll(couponList);
        }
    }

    public void setUserCoupons(List<UserCoupon> coupons) {
        items.clear();
        if (coupons != null) {
            for (UserCoupon coupon : coupons) {
                items.add(CouponUtils.convertExchangeCoupon(coupon));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle_exchange_coupon, parent, false);
        return new ExchangeCouponHolder(itemView, pageType, typeIconCache);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ExchangeCouponHolder.
        ExchangeCouponHolder viewHolder = (ExchangeCouponHolder) holder;
        // Set on every bind because holders are recycled and keep the listener only as a field.
        viewHolder.setOnCouponClickListener(onCouponClickListener);
        viewHolder.bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnCouponClickListener(OnCouponClickListener onCouponClickListener) {
        this.onCouponClickListener = onCouponClickListener;
    }
}

/*
 * Renders one order row. bind fills in the id, item count, amount and bordered action buttons, and
 * chooses which buttons to show from the status and expiry time. Point orders switch the amount to
 * points, and the child list of item views is rebuilt on every bind. Taps go through Router to the
 * order detail or logistics page, or to the adapter's cancel listener, and detail routes also log
 * a statistics event. Rows are recycled, so each bind resets button visibility, the price drawable
 * and the item children rather than relying on earlier state.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.vallenix.android.module.pay.orderlist.UserOrderItem;
import com.vallenix.android.module.pay.orderlist.UserOrderLogisticsInfo;

import java.util.Locale;

public class UserOrderViewHolder extends RecyclerView.ViewHolder {
    public UserOrderViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final UserOrder order, UserOrderAdapter.CancelListener cancelListener) {
        ViewBinder2 viewBinder = new ViewBinder2(itemView);
        // The count and amount are written for cash first. bindPointsPrice later overwrites both
        // for point orders, so it must run after this chain.
        viewBinder.setText(R.id.order_id,
                String.format(Locale.CHINA, "订单编号：%d", order.getId()))
                .setText(R.id.product_count,
                        String.format("共%d件商品，实付款:", order.getItems().size()))
                .setText(R.id.pay_fee, String.format("%.2f", order.getPayFee()))
                .setBackground(R.id.pay, createBorderDrawable(0xffff9319))
                .setBackground(R.id.cancel, createBorderDrawable(0xffa1a1a1))
                .setBackground(R.id.logistics, createBorderDrawable(0xffff9319))
                .setClickListener(R.id.cancel, (v) -> cancelOrder(cancelListener, order, v))
                .setClickListener(R.id.logistics, (v) -> openLogistics(order, v));
        final int status = order.getStatus();
        // Status -1 and expired unpaid orders show no buttons. A status 0 order still within its
        // expiry shows cancel and pay. Any other status shows only logistics, and only when a
        // logistics URL exists.
        switch (status){
            case -1:
                viewBinder.setText(R.id.status, order.getStatusStr())
                        .setVisibility(R.id.cancel, View.GONE)
                        .setVisibility(R.id.logistics, View.GONE)
                        .setVisibility(R.id.pay, View.GONE);
                break;
            case 0:
                // The comparison is strictly greater, so an order whose expiredTime equals the
                // current millisecond still counts as payable.
                if (System.currentTimeMillis() > order.getExpiredTime()) {
                    viewBinder.setText(R.id.status, order.getStatusStr())
                    .setVisibility(R.id.cancel, View.GONE)
                    .setVisibility(R.id.logistics, View.GONE)
                    .setVisibility(R.id.pay, View.GONE);
                } else {
                    viewBinder.setText(R.id.status, order.getStatusStr())
                            .setVisibility(R.id.cancel, View.VISIBLE)
                            .setVisibility(R.id.logistics, View.GONE)
                            .setVisibility(R.id.pay, View.VISIBLE);
                }
                break;
            default:
                // Mirrors the guard in openLogistics, so the button only appears when tapping it
                // can route somewhere.
                boolean canWatchLogistics = order.getLogisticsInfo() != null
                        && CollectionUtils.isNotEmpty(order.getLogisticsInfo().getLogisticsUrl());
                viewBinder.setText(R.id.status, order.getStatusStr())
                        .setVisibility(R.id.cancel, View.GONE)
                        .setVisibility(R.id.logistics, canWatchLogistics ? View.VISIBLE : View.GONE)
                        .setVisibility(R.id.pay, View.GONE);
                break;
        }
        // This must follow the cash text set above, which it replaces for point orders.
        bindPointsPrice(order, viewBinder);
        bindItems(order);
        // The whole row opens the order detail. The pay button opens the same page but logs a
        // different action label.
        itemView.setOnClickListener((v) -> openOrderDetail(order, v));
        viewBinder.setClickListener(R.id.pay, (v) -> payNow(order, v));
    }

    private void bindPointsPrice(UserOrder order, ViewBinder2 viewBinder) {
        TextView price = (TextView)viewBinder.findView(R.id.pay_fee);
        // Drawables are cleared for cash orders because a recycled row may still carry the point
        // icon from an earlier point order.
        if (!order.isPoint()) {
            price.setCompoundDrawablesWithIntrinsicBounds(null, null,  null, null);
            return;
        }

        Drawable pointDrawable = Utils.getApp().getResources().getDrawable(R.drawable.pay_point);
        price.setCompoundDrawablesWithIntrinsicBounds(pointDrawable, null,  null, null);

        viewBinder.setText(R.id.product_count,
                String.format("共%d件商品，消耗粉币:", order.getItems().size()))
                .setText(R.id.pay_fee, String.format("%d", order.getPayPoint()));
    }

    /**
     * Returns a transparent rectangle with a 1-pixel stroke in the given color and 10dp corners.
     * The radii array holds an x and y value for each of the four corners, hence eight entries.
     */
    private Drawable createBorderDrawable(int color) {
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setCornerRadii(new float[] { DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f),
                DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f),
                DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f)} );
        border.setColor(0);
        border.setStroke(1, color);
        return border;
    }

    private static void openLogistics(UserOrder order, View v) {
        UserOrderLogisticsInfo info = order.getLogisticsInfo();
        // Without a logistics URL nothing happens, which matches the visibility rule in bind.
        if (info == null || TextUtils.isEmpty(info.getLogisticsUrl())) {
            return;
        }
        // fix() is called on the info object the order itself holds before it is routed, so any
        // change it makes stays on the order.
        info.fix();
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl("/logistics/detail")
                .addParam("logisticsInfo", info)
                .build();
        Router.getInstance().route(v.getContext(), apiRequest);
    }

    private void openOrderDetail(UserOrder order, View v) {
        openDetailAndTrack(order, "订单详情");
    }

    private void payNow(UserOrder order, View v) {
        openDetailAndTrack(order, "立即支付");
    }

    /**
     * Both the row tap and the pay button land here. The action string is logged under event
     * 40011302 to tell the two apart.
     */
    private void openDetailAndTrack(UserOrder order, String action) {
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl("/pay/orders/detail")
                .addParam("userOrder", order)
                .setType(100)
                .build();
        Router.getInstance().route(itemView.getContext(), apiRequest);
        Statistics2.logEventWithId(40011302L, "选择操作", action);
    }

    private static void cancelOrder(UserOrderAdapter.CancelListener cancelListener, final UserOrder order, View v) {
        // The cancel request and any list update are left to the adapter's owner.
        cancelListener.cancel(order);
    }

    private void bindItems(UserOrder order) {
        final LinearLayout itemContainer = itemView.findViewById(R.id.items);
        // A recycled row still holds its previous order's item views, so they are removed first.
        itemContainer.removeAllViews();
        if (CollectionUtils.isEmpty(order.getItems())) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        // Each item gets one of three layouts: content type 9 as a point item, an item with a
        // lecture summary as a lecture row, and anything else as a simple title-and-price row. The
        // local itemView shadows the holder's field inside this loop.
        for (UserOrderItem item : order.getItems()) {
            // content type 9: point item
            if (item.getContentType() == 9) {
                View itemView = inflater.inflate(R.layout.order_detail_point, itemContainer, false);
                bindPointItem(itemView, item);
                itemContainer.addView(itemView);
            } else if (item.getLectureSummary() != null) {
                View itemView = inflater.inflate(R.layout.order_item_lecture, itemContainer, false);
                bindLectureItem(itemView, item);
                itemContainer.addView(itemView);
            } else {
                View itemView = inflater.inflate(R.layout.pay_order_item_simple, itemContainer, false);
                bindSimpleItem(itemView, item);
                itemContainer.addView(itemView);
            }
        }
    }

    private void bindPointItem(View view, UserOrderItem item) {
        // The point layout is stripped of its background and padding, and its point label is made
        // INVISIBLE so it keeps its space.
        view.setBackground(null);
        view.setPadding(0, 0, 0, 0);
        ImageView courseImage = view.findViewById(R.id.thumbnail);
        // Each bind inflates this view fresh, so hiding the thumbnail never carries over to
        // another item.
        if (TextUtils.isEmpty(item.getContentThumbUrl())) {
            courseImage.setVisibility(View.GONE);
        } else {
            ImageLoader.with(view).load(item.getContentThumbUrl()).into(courseImage);
        }
        ((TextView)view.findViewById(R.id.title)).setText(item.getContentTitle());
        view.findViewById(R.id.point).setVisibility(View.INVISIBLE);
    }

    private void bindLectureItem(View view, UserOrderItem item) {
        LectureItemBinder.bindLectureItem(view, item);
    }

    private void bindSimpleItem(View view, UserOrderItem item) {
        // The price is always formatted as a two-decimal cash amount, even for items inside a
        // point order.
        view.setBackgroundColor(0);
        new ViewBinder2(view)
                .setText(R.id.title, item.getContentTitle())
                .setText(R.id.price, String.format(Locale.getDefault(), "%.2f", item.getPayFee()));
    }
}

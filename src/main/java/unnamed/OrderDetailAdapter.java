/*
 * Supplies the rows of an order detail screen to a RecyclerView. A mixed list holds Integer
 * markers for the fixed sections and UserOrderItem entries for the purchased items.
 * getItemViewType turns each entry into a view type, onCreateViewHolder picks a layout by that
 * type, and onBindViewHolder fills it. For point orders, bindPointInfo then runs on the same row
 * and overwrites the head, foot and point-item fields. The payment-channel section's
 * PayChannelView is kept after its first bind so the screen can reach it through getActionView.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.vallenix.android.module.pay.orderlist.UserOrderItem;
import com.vallenix.android.module.pay.orderlist.UserOrderLogisticsInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final UserOrder order;

    /**
     * Built once in the constructor and never changed, so row positions stay fixed for the
     * adapter's lifetime.
     */
    private List<Object> items;

    private final PayChannelView.PayChannelListener actionListener;

    /**
     * Null until the 1006 row has been bound at least once, so getActionView returns null before
     * that.
     */
    private PayChannelView actionView;

    public OrderDetailAdapter(UserOrder order, PayChannelView.PayChannelListener actionListener) {
        this.order = order;
        this.actionListener = actionListener;
        // 整数为固定区块的视图类型，其余为订单项
        items = new LinkedList<>();
        // For an order with an address, two items and status 0, the list becomes 1000, 1002, item,
        // item, 1001, 1006, which is six rows.
        items.add(1000);
        if (order.getOrderAddress() != null) {
            items.add(1002);
        }
        if (CollectionUtils.isNotEmpty(order.getItems())) {
            for (UserOrderItem userOrderItem : order.getItems()) {
                items.add(userOrderItem);
            }
        }
        items.add(1001);
        // The payment-channel section is added only for status 0. refreshPendingState uses the
        // same check.
        if (order.getStatus() == 0) {
            items.add(1006);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int resId;
        switch (viewType) {
            case 1000:
                resId = PayResourceIds.layout.order_detail_head;
                break;
            case 1001:
                resId = PayResourceIds.layout.order_detail_foot;
                break;
            case 1002:
                resId = PayResourceIds.layout.order_detail_logistics;
                break;
            case 1003:
                resId = PayResourceIds.layout.order_detail_lecture;
                break;
            case 1006:
                resId = PayResourceIds.layout.pay_method_radio_group;
                break;
            case 1005:
                resId = PayResourceIds.layout.order_detail_point;
                break;
            // Type 1004 has no case of its own and shares this common layout with any unlisted
            // type, including the 0 that getItemViewType returns for unknown entries.
            default:
                resId = PayResourceIds.layout.order_detail_common;
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewBinder2 viewBinder = new ViewBinder2(holder.itemView);
        // Type 1005 has no case here; its row is filled only by bindPointInfo, and only for point
        // orders.
        switch (getItemViewType(position)) {
            case 1000:
                String payFee = String.format(Locale.getDefault(), "%.2f", order.getPayFee());
                // When status is 1, the price slot shows the formatted pay fee in orange with both
                // labels visible; for example, a pay fee of 12.5 shows as 12.50. For any other
                // status it shows the status text in red, removes the fee label and hides the
                // status label while keeping its space.
                String statusText = order.getStatus() != 1 ? order.getStatusStr() : payFee;
                viewBinder.setText(PayResourceIds.id.order_id, String.format(Locale.getDefault(), "订单编号：%d", order.getId()))
                        .setText(PayResourceIds.id.price, statusText)
                        .setTextColor(PayResourceIds.id.price, order.getStatus() != 1 ? 0xFFFF5656 : 0xFFFF9319)
                        .setVisibility(PayResourceIds.id.pay_fee, order.getStatus() == 1 ? View.VISIBLE : View.GONE)
                        .setVisibility(PayResourceIds.id.pay_status, order.getStatus() != 1 ? View.INVISIBLE : View.VISIBLE);
                break;
            case 1001:
                viewBinder
                        .setText(PayResourceIds.id.total, String.format(Locale.getDefault(), "%.2f", order.getTotalFee()))
                        .setText(PayResourceIds.id.discount, String.format(Locale.getDefault(), "%.2f", order.getCouponFee()))
                        .setText(PayResourceIds.id.pay_fee, String.format(Locale.getDefault(), "%.2f", order.getPayFee()));
                break;
            case 1006:
                // The PayChannelView is created and given the listener only on the first bind of
                // this row. Later binds reuse that same instance and only reset the bold title.
                if (actionView == null) {
                    actionView = new PayChannelView(holder.itemView);
                    actionView.setListener(actionListener);
                }
                ((TextView) (holder.itemView.findViewById(PayResourceIds.id.title))).setTypeface(Typeface.DEFAULT_BOLD);

                break;
            case 1002:
                View.OnClickListener listener = this::onLogisticsClicked;
                viewBinder
                        .setClickListener(PayResourceIds.id.date, listener)
                        .setClickListener(PayResourceIds.id.status, listener);
                // Element 0 of the track list is shown as the latest entry. When there are no
                // tracks, the status block is removed, but the address fields below are still
                // filled.
                if (CollectionUtils.isNotEmpty(order.getLogisticsTracks())) {
                    UserOrder.OrderLogisticsTrack lastTrack = order.getLogisticsTracks().get(0);
                    viewBinder
                            .setVisibility(PayResourceIds.id.logistics_status, View.VISIBLE)
                            .setText(PayResourceIds.id.date, lastTrack.getFtime())
                            .setText(PayResourceIds.id.status, lastTrack.getContext());
                } else {
                    viewBinder.setVisibility(PayResourceIds.id.logistics_status, View.GONE);
                }
                if (order.getOrderAddress() != null) {
                    viewBinder.setText(PayResourceIds.id.receiver, order.getOrderAddress().getName())
                            .setText(PayResourceIds.id.address, order.getOrderAddress().getAddress())
                            .setText(PayResourceIds.id.phone, order.getOrderAddress().getPhone());
                } else {
                    // Hides the whole row when there is no address. The constructor adds the 1002
                    // marker only when an address exists, so this guards against other paths.
                    holder.itemView.setVisibility(View.GONE);
                }
                break;
            case 1003:
                // The cast holds because getItemViewType returns 1003 only for UserOrderItem
                // entries that have a lecture summary.
                UserOrderItem lectureItem = (UserOrderItem) items.get(position);
                LectureItemBinder.bindLectureItem(holder.itemView, lectureItem);
                break;
            case 1004:
                UserOrderItem item = (UserOrderItem) items.get(position);
                viewBinder
                        .setText(PayResourceIds.id.title, item.getContentTitle())
                        .setText(PayResourceIds.id.price, String.format(Locale.getDefault(), "%.2f元", item.getPayFee()));
        }

        // Runs for every row after the main switch, so for point orders its values replace the
        // ones just set.
        bindPointInfo(viewBinder, position);
    }

    private void onLogisticsClicked(View v) {
        UserOrderLogisticsInfo logisticsInfo = order.getLogisticsInfo();
        // fix() is called on the logistics info before it is passed as the route parameter, and
        // the object is changed in place on the order itself.
        logisticsInfo.fix();
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/logistics/detail")
                .addParam("logisticsInfo", logisticsInfo)
                .build();

        Router.getInstance().open(v.getContext(), request);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Integer markers return their own value as the view type, so the constructor's markers
        // must match the case labels in onCreateViewHolder and onBindViewHolder.
        Object item = items.get(position);
        if (item instanceof Integer) {
            return (Integer) item;
        }
        if (item instanceof UserOrderLogisticsInfo) {
            return 1002;
        }
        if (item instanceof UserOrderItem) {
            UserOrderItem orderItem = (UserOrderItem) item;
            // Content type 9 is checked before the lecture summary, so a type-9 item goes to 1005
            // even when it also has a lecture summary.
            if (orderItem.getContentType() == 9) {
                return 1005;
            }
            if (orderItem.getLectureSummary() != null) {
                return 1003;
            }

            return 1004;
        }
        // For any other kind of entry the base adapter returns 0, which onCreateViewHolder maps to
        // the common layout.
        return super.getItemViewType(position);
    }

    /**
     * Rebinds every row only while the order status is still 0, and returns true in that case so
     * the caller knows a refresh happened; any other status leaves the list untouched and returns
     * false.
     */
    public boolean refreshPendingState() {
        // 订单仍未支付时刷新列表
        if (order.getStatus() == 0) {
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public PayChannelView getActionView() {
        return actionView;
    }

    /**
     * Does nothing unless order.isPoint() is true. It then rewrites the head with the point amount
     * and status, hides the discount lines in the foot, and fills the 1005 item row.
     */
    private void bindPointInfo(ViewBinder2 binder, int position) {
        if (!order.isPoint()) {
            return;
        }
        switch (getItemViewType(position)) {
            case 1000:
                binder.setText(PayResourceIds.id.order_id, String.format(Locale.getDefault(), "订单编号：%d", order.getId()))
                                .setText(PayResourceIds.id.price, String.valueOf(order.getPayPoint()))
                                .setText(PayResourceIds.id.pay_fee, "消耗粉币：")
                                .setText(PayResourceIds.id.pay_status, order.getStatusStr());
                break;
            case 1001:
                binder
                        .setText(PayResourceIds.id.total, String.format(Locale.getDefault(), "%.2f", order.getTotalFee()))
                        .setVisibility(PayResourceIds.id.discount, View.GONE)
                        .setVisibility(PayResourceIds.id.discount_title, View.GONE)
                        .setText(PayResourceIds.id.pay_fee_title, "消耗粉币")
                        .setText(PayResourceIds.id.pay_fee, String.valueOf(order.getPayPoint()));
                break;
            case 1005:
                UserOrderItem lectureItem = (UserOrderItem) items.get(position);
                ImageView thumbnail = binder.findView(PayResourceIds.id.thumbnail);
                // The thumbnail is removed when the URL is empty and loaded otherwise. Both
                // branches set visibility, so a recycled row never keeps a stale state.
                if (TextUtils.isEmpty(lectureItem.getContentThumbUrl())) {
                    thumbnail.setVisibility(View.GONE);
                } else {
                    thumbnail.setVisibility(View.VISIBLE);
                    ImageLoader.with(thumbnail)
                            .load(lectureItem.getContentThumbUrl())
                            .into(thumbnail);
                }
                // The point count is written into the point view even though that view has just
                // been set to GONE, so it stays hidden.
                binder
                        .setText(PayResourceIds.id.title, lectureItem.getContentTitle())
                        .setVisibility(PayResourceIds.id.point, View.GONE)
                        .setText(PayResourceIds.id.point, String.valueOf(order.getPayPoint()));
                break;
        }
    }
}

/*
 * Shows a camp product's purchase options inside a dialog. showItemSet fills a three-column grid
 * of items. Tapping one swaps to a detail pane with the item's name, price, coupon area and pay
 * button, and the back view returns to the grid. selectedItem is the state these steps share: it
 * holds the item in the detail pane, so coupon results from outside through onCouponSelected apply
 * to that item. Paying builds a RequestOrder and a PayFlow, then hands the channel choice to the
 * PayChannelView, whose listener routes to Alipay or Weixin.
 */
package unnamed;

import androidx.transition.TransitionManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.training_camp.buy.CampProductItemSet;

import java.util.Locale;

public class CampProductDialog extends BaseDialog {

    /**
     * Created in onCreate, so it is null until the dialog has been shown once. It is used both for
     * picking a pay channel and by the coupon action handler.
     */
    private PayChannelView contentPresenter;

    /**
     * Stays null from showItemSet until an item is tapped, which makes onCouponSelected do
     * nothing. Going back to the grid does not clear it.
     */
    private CampProductItemSet.CampProductItem selectedItem;

    private final FragmentActivity activity;

    public CampProductDialog(@NonNull FragmentActivity activity, DialogManager dialogManager) {
        super(activity, dialogManager, null);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getContext()).inflate(LayoutIds.camp_product_items_view, null);
        setContentView(root);
        root.findViewById(ViewIds.cancel).setOnClickListener(this::onCancelClicked);
        // A tap anywhere on the root view that no child handles closes the dialog, the same as
        // cancel.
        root.setOnClickListener(this::onRootClicked);
        contentPresenter = new PayChannelView(findViewById(ViewIds.content_container));
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onRootClicked(View v) {
        dismiss();
    }

    public void showItemSet(CampProductViewModel viewModel, CampProductItemSet itemSet) {
        // Cleared so a late coupon result from an earlier session is not applied before an item is
        // picked here.
        selectedItem = null;
        // show() has to come first: a Dialog runs onCreate and sets its content during the first
        // show, so the findViewById calls below would find nothing before it.
        show();
        DialogUtils.setupDialog(activity, this, false);
        TextView title = findViewById(ViewIds.title);
        title.setText(itemSet.getTitle());
        RecyclerView recyclerView = findViewById(ViewIds.recyclerview);
        // Three columns, the same span count given to GridSpacingDecoration so its last-column
        // check lines up.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(3));
        View itemSetGroup = findViewById(ViewIds.item_set_group);
        View itemGroup = findViewById(ViewIds.item_group);
        recyclerView.setAdapter(new CampProductItemAdapter(itemSet, (item) -> showItemDetail(itemSetGroup, itemGroup, viewModel, item)));
        View back = findViewById(ViewIds.back);
        back.setOnClickListener(v -> showItemList(itemSetGroup, itemGroup, v));
    }

    private Boolean showItemDetail(View itemSetGroup, View itemGroup, CampProductViewModel viewModel, CampProductItemSet.CampProductItem item) {
        selectedItem = item;
        TransitionManager.beginDelayedTransition(findViewById(ViewIds.content_container));
        itemSetGroup.setVisibility(View.GONE);
        itemGroup.setVisibility(View.VISIBLE);
        setTextById(ViewIds.item_name, item.getTitle());
        setTextById(ViewIds.item_price, String.format(Locale.CHINESE, "¥ %s", CampProductUtils.formatPrice(item.getPayPrice())));
        setTextById(ViewIds.pay, String.format(Locale.CHINESE, "确认支付%s元", CampProductUtils.formatPrice(item.getPayPrice())));
        // Passes the coupon already chosen for this item, if any. Passing null makes
        // calculateDiscount clear the choice and fall back to the best-offer lookup.
        loadCouponDiscount(viewModel, item, item.getUserSelectedCoupon() != null ? item.getUserSelectedCoupon().getUserCoupon() : null);
        // The listener is replaced each time a detail pane opens, so pay always acts on the item
        // now shown.
        findViewById(ViewIds.pay).setOnClickListener(v -> onPayClicked(item, v));
        return Boolean.TRUE;
    }

    private void onPayClicked(CampProductItemSet.CampProductItem item, View view) {
        startPay(item);
    }

    private void showItemList(View itemSetGroup, View itemGroup, View v) {
        TransitionManager.beginDelayedTransition(findViewById(ViewIds.content_container));
        itemSetGroup.setVisibility(View.VISIBLE);
        itemGroup.setVisibility(View.GONE);
    }

    public void onCouponSelected(CampProductViewModel viewModel, Coupon coupon) {
        if (selectedItem == null) {
            return;
        }
        // Reapplies the discount for whichever item is in the detail pane, using the coupon picked
        // elsewhere.
        loadCouponDiscount(viewModel, selectedItem, coupon);
    }

    private void loadCouponDiscount(CampProductViewModel viewModel,
                                    CampProductItemSet.CampProductItem item,
                                    Coupon coupon) {
        // Each call gets a new LiveData bound to the activity's lifecycle, and refreshCoupon runs
        // once the discount request publishes.
        viewModel.applyCoupon(item, coupon).observe(activity, newItem -> refreshCoupon(item, newItem));
    }

    /**
     * calculateDiscount changes and returns the same item object, so item already holds the new
     * discount info and selected coupon. The has-coupon flag is true only when the cached discount
     * info carries a user coupon.
     */
    private void refreshCoupon(CampProductItemSet.CampProductItem item, CampProductItemSet.CampProductItem newItem) {
        PayViewUtils.bindCouponView(findViewById(ViewIds.coupon_container),
                item.getDiscountInfo() != null && item.getDiscountInfo().getUserCoupon() != null,
                item.getUserSelectedCoupon(),
                new PayActionHandler(activity, "gwy", contentPresenter),
                CampProductUtils.toRequestOrder(item),
                1888);

    }

    private void startPay(CampProductItemSet.CampProductItem item) {
        // The order is built when pay is pressed, so it reflects the item's current coupon state.
        RequestOrder order = CampProductUtils.toRequestOrder(item);
        PayManager payManager = new PayManager("gwy");
        PayFlow payFlow = new PayFlow(
                (FbActivity) activity,
                payManager,
                contentPresenter::dispatchPay
        );
        // The listener must be set before dispatchPay, so the channel the user picks reaches
        // payFlow with this order.
        contentPresenter.setListener(new PayChannelView.PayChannelListener() {
            @Override
            public void onAlipaySelected() {
                payFlow.payByAlipay(order);
            }

            @Override
            public void onWeixinSelected() {
                payFlow.payByWeixin(order);
            }
        });
        contentPresenter.dispatchPay();
    }

    private void setTextById(@IdRes int id, String text) {
        TextView textView = findViewById(id);
        textView.setText(text);
    }

    static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;

        private GridSpacingDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Adds right spacing to every column but the last. With 3 columns, position 4 gives 4
            // % 3 = 1 < 2, so it gets 18dp; position 5 gives 2, so it gets none.
            if (parent.getChildAdapterPosition(view) % spanCount < (spanCount - 1)) {
                outRect.right = DensityUtils.dpToPx(18.0F);
            }
            // Every cell gets 20dp below it, including the last row.
            outRect.bottom = DensityUtils.dpToPx(20.0F);
        }
    }
}

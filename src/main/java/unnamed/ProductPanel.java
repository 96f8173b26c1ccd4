/*
 * Draws a grid of product choices from a ViewStub and wires it to ProductListViewModel and a
 * PayListener. bindViewModel must run after inflatePanel, because rendering and coupon binding
 * look views up in panelView. Observing the list starts its load; the rows are drawn, and a
 * selector then picks the recommended view. That selection sets selectedProduct, reports its price
 * and loads its discount, and each discount update refreshes the coupon view and the amount due.
 * The coupon page's result comes back through handleActivityResult and prices the chosen coupon,
 * and getRequestOrder builds the order from the selected product and the latest published
 * discount.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.lifecycle.LifecycleOwner;

import com.vallenix.android.module.pay.activity.base.ProductItem;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.RequestOrder;

import java.util.Collections;
import java.util.List;

public class ProductPanel implements PayHost {
    private View panelView;
    private ViewSelector selector = new ViewSelector();
    private ProductItem selectedProduct;
    private View recommendedView = null;
    private ProductListViewModel viewModel = new ProductListViewModel();

    public View inflatePanel(ViewStub viewStub) {
        // A ViewStub has no parent once it has inflated, so this check, along with the null check,
        // makes repeated calls return the first inflated view.
        if (panelView == null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(PayResourceIds.layout.pay_product_view);
            panelView = viewStub.inflate();
        }
        return panelView;
    }

    public void bindViewModel(LifecycleOwner lifecycleOwner, PayListener payListener) {
        selector.setOnSelectedListener(target -> this.onProductClicked(payListener, target));


        // Subscribing here is what triggers the lazy list load in the view model.
        viewModel.getItemsLiveData().observe(lifecycleOwner, this::renderProducts);
        viewModel.getDiscountLiveData().observe(lifecycleOwner,
                discount -> {
                    onDiscountChanged(payListener, discount);
                });
    }

    private Boolean onProductClicked(PayListener payListener, View target) {
        // Only views bound in addProductRows carry a ProductItem tag; any other view returns false
        // and leaves the selection unchanged.
        ProductItem product = (ProductItem) target.getTag();
        if (product == null) {
            return false;
        }
        this.selectedProduct = product;
        // The list price is reported straight away, then replaced when the discount for this
        // product is published.
        payListener.onAmountChanged(product.getPayPrice());
        viewModel.loadDiscount(selectedProduct);
        return true;
    }

    private void renderProducts(List<ProductItem> items) {
        ViewGroup productGroup = panelView.findViewById(PayResourceIds.id.product_container);
        addProductRows(productGroup, items);
    }

    private void onDiscountChanged(PayListener payListener, ProductDiscount discount) {
        if (discount == null) {
            // With no discount the amount falls back to the selected product's price, or 0 when
            // nothing is selected yet.
            payListener.onAmountChanged(selectedProduct != null ? selectedProduct.getPayPrice() : 0);
            refreshPaymentOptions(null, payListener, getRequestOrder());
            return;
        }

        refreshPaymentOptions(discount, payListener, getRequestOrder());
        // The coupon discount holds the best-offer reply or the priced coupon, so its pay fee is
        // the amount due; once a coupon is cleared, the product price is used.
        if (discount.getCouponDiscount() != null) {
            payListener.onAmountChanged(discount.getCouponDiscount().getPayFee());
        } else {
            payListener.onAmountChanged(selectedProduct != null ? selectedProduct.getPayPrice() : 0);
        }
    }

    private void refreshPaymentOptions(
            ProductDiscount discount,
            PayListener payListener,
            RequestOrder requestOrder) {
        // The coupon row counts as usable only when the server's base discount came back with a
        // coupon for the user.
        boolean valid = discount != null
                && discount.getDiscount() != null
                && discount.getDiscount().getUserCoupon() != null;

        // 5678 is the request code of the coupon selection page
        PayViewUtils.bindCouponView(
                panelView,
                valid,
                discount != null ? discount.getCouponDiscount() : null,
                payListener,
                requestOrder,
                5678);
    }

    private void addProductRows(ViewGroup container, List<ProductItem> products) {
        LayoutInflater inflater = LayoutInflater.from(panelView.getContext());
        // Lists of 1, 2 or 4 items use two columns and all others use three. For 5 items: 3 per
        // row, rows = (5 + 2) / 3 = 2, and the second row fills slots 3 and 4 while the slot for
        // index 5 is made invisible.
        int itemPerRow = products.size() == 1 || products.size() == 2 || products.size() == 4 ? 2 : 3;
        for (int i = 0; i < (products.size() + itemPerRow - 1) / itemPerRow; i++) {
            ViewGroup productItem = (ViewGroup) inflater.inflate(PayResourceIds.layout.pay_product_items, container, false);
            for (int j = 0; j < productItem.getChildCount(); j++) {
                View view = productItem.getChildAt(j);
                // Extra child slots beyond the column count are removed from layout, while empty
                // slots in the last row stay invisible so the filled ones keep their width.
                if (j >= itemPerRow) {
                    view.setVisibility(View.GONE);
                } else {
                    int index = i * itemPerRow + j;
                    if (index >= products.size()) {
                        view.setVisibility(View.INVISIBLE);
                    } else {
                        ProductItem item = products.get(index);
                        bindProductItem(view,
                                item,
                                PayResourceIds.id.period,
                                PayResourceIds.id.price,
                                PayResourceIds.id.ori_price,
                                PayResourceIds.id.recommend_flag);
                        // The first bound view is kept as a fallback, and each recommended item
                        // replaces it, so the last recommended item, or the first item if none is
                        // recommended, is selected.
                        if (item.isRecommend() || recommendedView == null) {
                            recommendedView = view;
                        }
                        view.setTag(item);
                        selector.bindViews(view);
                    }
                }
            }
            container.addView(productItem);
        }
        // Selecting here goes through the selector's listener, so the default product's price and
        // discount load without a tap.
        selector.select(recommendedView);
    }

    private void bindProductItem(
            View root,
            ProductItem product,
            @IdRes int periodResId,
            @IdRes int priceResId,
            @IdRes int oriPriceResId,
            @IdRes int descResId) {
        TextView periodTv = root.findViewById(periodResId);
        TextView priceTv = root.findViewById(priceResId);

        periodTv.setText(product.getTitle());
        priceTv.setText(formatPrice(product.getPayPrice()));

        TextView oriPriceTv = root.findViewById(oriPriceResId);
        // The original price is shown struck through only when it differs exactly from the pay
        // price.
        if (product.getPayPrice() == product.getPrice()) {
            oriPriceTv.setVisibility(View.GONE);
        } else {
            oriPriceTv.setVisibility(View.VISIBLE);
            oriPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            oriPriceTv.setText(formatPrice(product.getPrice()));
        }

        String desc = product.getRecommendDesc();
        TextView descTv = root.findViewById(descResId);
        // An empty recommendation text falls back to a fixed default label.
        descTv.setText(StringUtils.isEmpty(desc) ? "推荐" : desc);
        // Non-recommended items hide the label but keep its space so cards line up.
        root.findViewById(descResId).setVisibility(product.isRecommend() ? View.VISIBLE : View.INVISIBLE);
    }

    private String formatPrice(double price) {
        return PayViewUtils.formatMoney(price);
    }

    @Override
    public RequestOrder getRequestOrder() {
        RequestOrder requestOrder = createOrderWithLogging(selectedProduct);

        RequestOrder.Item reqItem = new RequestOrder.Item();
        // Reads selectedProduct directly, so it expects a product to have been selected.
        reqItem.setProductId(selectedProduct.getId());
        reqItem.setQuantity(1);
        reqItem.setContentType(10);

        requestOrder.setContents(Collections.singletonList(reqItem));
        requestOrder.setSignAgreement(true);
        requestOrder.setTotalFee(selectedProduct.getPayPrice());
        requestOrder.setPayFee(selectedProduct.getPayPrice());
        // A coupon id and coupon pay fee are applied only when the latest published discount has a
        // coupon discount carrying a user coupon; otherwise both fees stay at the product's pay
        // price.
        if (viewModel.getDiscountLiveData().getValue() != null
                && viewModel.getDiscountLiveData().getValue().getCouponDiscount() != null
                && viewModel.getDiscountLiveData().getValue().getCouponDiscount().getUserCoupon() != null) {
            requestOrder.setPayFee(viewModel.getDiscountLiveData().getValue().getCouponDiscount().getPayFee());
            requestOrder.setCouponId(viewModel.getDiscountLiveData().getValue().getCouponDiscount().getUserCoupon().getCouponId());
        }

        return requestOrder;
    }

    private RequestOrder createOrderWithLogging(ProductItem product) {
        RequestOrder requestOrder = new RequestOrder();

        // Each callback reads selectedProduct when it fires, so it logs the title of whichever
        // product is selected at that moment.
        requestOrder.setOrderLogCallback(new RequestOrder.OrderLogCallback() {
            @Override
            public void onStartPay(String channel) {
                if (selectedProduct != null) {
                    Statistics2.logEventWithId(
                            10012764L,
                            "type", selectedProduct.getTitle());
                }
            }

            @Override
            public void onPayResult(String s, boolean b) {
                if (selectedProduct != null) {
                    Statistics2.logEventWithId(
                            10012765L,
                            "type", selectedProduct.getTitle());
                }
            }
        });

        return requestOrder;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; the coupon is read under its class name, and a null coupon
        // clears the coupon discount.
        if (requestCode == 5678 && -1 == resultCode) {
            Coupon coupon = (Coupon) data.getSerializableExtra(Coupon.class.getName());
            viewModel.loadCouponDiscount(selectedProduct, coupon);
        }
        // Returns false whether or not the result was handled here.
        return false;
    }

    @Override
    public boolean isPaying() {
        // True once any product has been selected, including the default selection made after
        // rendering.
        return selectedProduct != null;
    }

    @Override
    public void setOrderId(long orderId) {
    }
}

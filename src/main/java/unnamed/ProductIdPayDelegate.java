/*
 * Drives a product-picking payment panel. It inflates a product grid from a ViewStub, fills it
 * from a QuestionProductLoader built with the given id, and tracks which product the user selects.
 * bindLiveData wires the flow: tapping a product stores it, reports its price and asks the loader
 * for a discount, and each discount update rebinds the coupon area and reports the amount due.
 * getRequestOrder turns the selected product and any coupon discount into an order, and
 * handleActivityResult passes a coupon picked on another screen back to the loader.
 * inflateProductView must run before the product list arrives, because showProducts and
 * fillProductList read productView.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import android.app.Activity;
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
import com.vallenix.android.moment.question.pay.QuestionProductItem;

import java.util.Collections;
import java.util.List;

public class ProductIdPayDelegate implements PayHost {
    /**
     * Every product item view is registered here in fillProductList, and its selection listener is
     * set in bindLiveData.
     */
    private ViewSelector clickBinder = new ViewSelector();
    /**
     * Stays null until a product is clicked. It is read by isPaying, getRequestOrder, the discount
     * handling and the order log callbacks.
     */
    private ProductItem selectedProduct;
    private long productId;
    private String bizContext;
    private QuestionProductLoader viewModel;
    private View productView;

    /**
     * Holds the item view to preselect after the grid is filled. It is kept between fills and
     * never reset.
     */
    private View recommendedView = null;

    public ProductIdPayDelegate(long productId, String bizContext) {
        this.productId = productId;
        this.bizContext = bizContext;
        // The product id is what the loader receives as its constructor argument.
        this.viewModel = new QuestionProductLoader(productId);
    }

    public View inflateProductView(ViewStub stub) {
        // Inflation happens at most once. After inflate a ViewStub has no parent, and later calls
        // return the stored productView.
        if (productView == null && stub.getParent() != null) {
            stub.setLayoutResource(PayResourceIds.layout.pay_product_view);
            productView = stub.inflate();
        }
        return productView;
    }

    public void bindLiveData(LifecycleOwner lifecycleOwner, PayListener payListener) {
        // Both the click listener and the discount observer capture this payListener, so every
        // price change and coupon binding is reported to it.
        clickBinder.setOnSelectedListener(v -> onProductClicked(payListener, v));
        viewModel.getItemsLiveData().observe(lifecycleOwner, this::showProducts);
        viewModel.getDiscountLiveData().observe(lifecycleOwner, productDiscount -> onOrderChanged(payListener, productDiscount));
    }

    private Boolean onProductClicked(PayListener payListener, View v) {
        // fillProductList sets each item view's tag to its product. A view without a tag is
        // rejected with false and changes no state.
        ProductItem productItem = (ProductItem) v.getTag();
        if (productItem == null) {
            return false;
        }
        this.selectedProduct = productItem;
        // The undiscounted pay price is reported right away. A later discount update from
        // loadDiscount may replace it with a coupon fee.
        payListener.onAmountChanged(productItem.getPayPrice());
        viewModel.loadDiscount(selectedProduct);
        return true;
    }

    private void showProducts(List products) {
        // The unchecked cast expects the loader to publish lists of QuestionProductItem.
        fillProductList(productView.findViewById(PayResourceIds.id.product_container), (List<QuestionProductItem>) products);
    }


    private void onOrderChanged(PayListener payListener, ProductDiscount productDiscount) {
        // Both branches call getRequestOrder, which reads selectedProduct, so discount updates are
        // expected only after a product is selected.
        if (productDiscount == null) {
            // 没优惠
            payListener.onAmountChanged(selectedProduct != null ? selectedProduct.getPayPrice() : 0.00);
            payWithOrder(null, payListener, getRequestOrder());
            return;
        }
        // The coupon view is bound before the amount is reported. The amount is the coupon
        // discount's pay fee when there is one, otherwise the product's pay price, or 0.00 with
        // nothing selected.
        payWithOrder(productDiscount, payListener, getRequestOrder());
        if (productDiscount.getCouponDiscount() != null) {
            payListener.onAmountChanged(productDiscount.getCouponDiscount().getPayFee());
        } else {
            payListener.onAmountChanged(selectedProduct != null ? selectedProduct.getPayPrice() : 0.00);
        }
    }


    private void payWithOrder(ProductDiscount productDiscount, PayListener payListener, RequestOrder order) {
        // hasDiscount looks at the user coupon of getDiscount(), while the view receives
        // getCouponDiscount(). The request code 5678 passed here is the one handleActivityResult
        // waits for.
        boolean hasDiscount = productDiscount != null && productDiscount.getDiscount() != null && productDiscount.getDiscount().getUserCoupon() != null;
        PayViewUtils.bindCouponView(productView, hasDiscount, productDiscount != null ? productDiscount.getCouponDiscount() : null, payListener, order, 5678);
    }

    private void fillProductList(ViewGroup productContainer, List<QuestionProductItem> items) {
        LayoutInflater inflater = LayoutInflater.from(productView.getContext());

        // Products are laid out in 2 columns for 1, 2 or 4 products and in 3 columns otherwise.
        // For example, 5 products give one row for items 0–2 and another for items 3–4, whose
        // third cell is left empty.
        int column = items.size() == 1 || items.size() == 2 || items.size() == 4 ? 2 : 3;
        for (int i = 0; i < items.size(); i += column) {
            ViewGroup itemGroup = (ViewGroup) inflater.inflate(
                    PayResourceIds.layout.pay_product_items, productContainer, false);

            for (int j = 0; j < itemGroup.getChildCount(); j++) {
                View itemRoot = itemGroup.getChildAt(j);
                // Cells beyond the column count are GONE and take no space. Empty cells within the
                // count are made INVISIBLE, which keeps their width so the last row lines up with
                // the others.
                if (j >= column) {
                    itemRoot.setVisibility(View.GONE);
                    continue;
                }
                int itemIndex = i + j;
                if (itemIndex >= items.size()) {
                    itemRoot.setVisibility(View.INVISIBLE);
                    continue;
                }
                QuestionProductItem item = items.get(itemIndex);
                bindProductItem(itemRoot, item,
                        PayResourceIds.id.period, PayResourceIds.id.price, PayResourceIds.id.ori_price, PayResourceIds.id.recommend_flag);
                // The first item becomes the fallback and any recommended item replaces it. The
                // last recommended item therefore wins, and with none recommended the first item
                // is used.
                if (item.isRecommend() || recommendedView == null) {
                    recommendedView = itemRoot;
                }
                itemRoot.setTag(item);
                clickBinder.bindViews(itemRoot);
            }

            productContainer.addView(itemGroup);
        }
        // Passes the preferred item view to clickBinder; since recommendedView is not reset, an
        // empty list passes whatever the previous fill left, possibly null.
        clickBinder.select(recommendedView);
    }


    private void bindProductItem(View root, ProductItem item,
                                 @IdRes int periodId, @IdRes int priceId, @IdRes int oriPriceId,
                                 @IdRes int recommendFlagId) {
        ((TextView) root.findViewById(periodId)).setText(item.getTitle());
        ((TextView) root.findViewById(priceId)).setText(formatPrice(item.getPayPrice()));
        TextView oriPriceTextView = root.findViewById(oriPriceId);
        // The prices are compared as exact doubles. When they are equal the original price is
        // hidden, and otherwise it is shown struck through.
        if (item.getPayPrice() == item.getPrice()) {
            oriPriceTextView.setVisibility(View.GONE);
        } else {
            oriPriceTextView.setVisibility(View.VISIBLE);
            // setFlags replaces all paint flags, so anti-aliasing is set again along with the
            // strike-through.
            oriPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            oriPriceTextView.setText(formatPrice(item.getPrice()));
        }
        String recommendDesc = item.getRecommendDesc();
        ((TextView) root.findViewById(recommendFlagId))
                .setText(StringUtils.isEmpty(recommendDesc) ? "推荐" : recommendDesc);
        // The label text is always set, with a fixed fallback when the description is empty. It is
        // shown only on recommended items, and INVISIBLE keeps its space on the others.
        root.findViewById(recommendFlagId).setVisibility(item.isRecommend() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public RequestOrder getRequestOrder() {
        // Requires a selected product. The order has one item with quantity 1 and the loader's
        // content type, and both total fee and pay fee start at the product's pay price.
        RequestOrder requestOrder = createOrder(selectedProduct);
        RequestOrder.Item item = new RequestOrder.Item();
        item.setProductId(selectedProduct.getId());
        item.setQuantity(1);
        item.setContentType(viewModel.getContentType());
        requestOrder.setContents(Collections.singletonList(item));
        requestOrder.setSignAgreement(true);
        requestOrder.setTotalFee(selectedProduct.getPayPrice());
        requestOrder.setPayFee(selectedProduct.getPayPrice());
        requestOrder.setBizContext(bizContext);
        // Pay fee and coupon id are replaced only when the current discount value has a coupon
        // discount with a user coupon. For example, a pay price of 30 with a coupon pay fee of 25
        // gives a total fee of 30 and a pay fee of 25.
        if (viewModel.getDiscountLiveData().getValue() != null && viewModel.getDiscountLiveData().getValue().getCouponDiscount() != null && viewModel.getDiscountLiveData().getValue().getCouponDiscount().getUserCoupon() != null) {
            requestOrder.setPayFee(viewModel.getDiscountLiveData().getValue().getCouponDiscount().getPayFee());
            requestOrder.setCouponId(viewModel.getDiscountLiveData().getValue().getCouponDiscount().getUserCoupon().getCouponId());
        }
        return requestOrder;
    }

    private RequestOrder createOrder(ProductItem productItem) {
        RequestOrder requestOrder = new RequestOrder();
        // The log callbacks read selectedProduct when they fire, not when the order is built, and
        // log nothing while it is null.
        requestOrder.setOrderLogCallback(new RequestOrder.OrderLogCallback() {
            @Override
            public void onStartPay(String payType) {
                if (selectedProduct != null) {
                    Statistics2.logEventWithId(10012764L, "type", selectedProduct.getTitle());
                }
            }

            @Override
            public void onPayResult(String payType, boolean success) {
                if (selectedProduct != null) {
                    Statistics2.logEventWithId(10012765L, "type", selectedProduct.getTitle());
                }
            }
        });
        return requestOrder;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 5678, the one given to the coupon view, is handled:
        // the returned coupon is loaded as a discount for the selected product. The method returns
        // false in every case.
        if (requestCode == 5678 && Activity.RESULT_OK == resultCode) {
            Coupon coupon = (Coupon) data.getSerializableExtra(Coupon.class.getName());
            viewModel.loadCouponDiscount(selectedProduct, coupon);
        }
        return false;
    }

    @Override
    public void setOrderId(long orderId) {

    }

    @Override
    public boolean isPaying() {
        // Becomes true on the first product click and stays true, because selectedProduct is
        // assigned only non-null values.
        return selectedProduct != null;
    }

    private String formatPrice(double price) {
        return PayViewUtils.formatMoney(price);
    }
}

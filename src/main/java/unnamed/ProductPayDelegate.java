/*
 * Runs a payment panel where the user picks one of the products published by a
 * QuestionProductListViewModel, created without arguments, and pays for it. The product grid is
 * inflated from a ViewStub and filled when the view model publishes items. bindLiveData links item
 * clicks to the selection, price reporting and discount loading, and links discount updates to the
 * coupon area and the amount due. getRequestOrder builds the order from the selection and any
 * coupon discount, and handleActivityResult feeds a chosen coupon back to the view model.
 * productView must be inflated before the items arrive, because showProducts and fillProductList
 * read it.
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

public class ProductPayDelegate implements PayHost {
    /**
     * fillProductList registers each product item view here, and bindLiveData sets its selection
     * listener.
     */
    private ViewSelector clickBinder = new ViewSelector();
    /**
     * Null until the first product click. isPaying, getRequestOrder, the discount handling and the
     * log callbacks all read it.
     */
    private ProductItem selectedProduct;
    private String bizContext;
    private QuestionProductListViewModel viewModel;
    private View productView;

    /**
     * Holds the item view that fillProductList hands to clickBinder as the preselection. It
     * carries over between fills.
     */
    private View recommendedView = null;

    public ProductPayDelegate(String bizContext) {
        this.bizContext = bizContext;
        this.viewModel = new QuestionProductListViewModel();
    }

    public View inflateProductView(ViewStub stub) {
        // A ViewStub has no parent once inflated, so this check together with the null check
        // inflates the layout only once and reuses productView afterwards.
        if (productView == null && stub.getParent() != null) {
            stub.setLayoutResource(PayResourceIds.layout.pay_product_view);
            productView = stub.inflate();
        }
        return productView;
    }

    public void bindLiveData(LifecycleOwner lifecycleOwner, PayListener payListener) {
        // The click listener and the discount observer both capture this payListener, which
        // receives every amount change and coupon binding.
        clickBinder.setOnSelectedListener(v -> onProductClicked(payListener, v));
        viewModel.getItemsLiveData().observe(lifecycleOwner, this::showProducts);
        viewModel.getDiscountLiveData().observe(lifecycleOwner, productDiscount -> onOrderChanged(payListener, productDiscount));
    }

    private Boolean onProductClicked(PayListener payListener, View v) {
        // The tag is the product stored by fillProductList. An untagged view returns false without
        // touching the selection.
        ProductItem productItem = (ProductItem) v.getTag();
        if (productItem == null) {
            return false;
        }
        this.selectedProduct = productItem;
        // The plain pay price is reported first, and a discount update triggered by loadDiscount
        // may replace it.
        payListener.onAmountChanged(productItem.getPayPrice());
        viewModel.loadDiscount(selectedProduct);
        return true;
    }

    private void showProducts(List products) {
        // The unchecked cast assumes the view model publishes lists of QuestionProductItem.
        fillProductList(productView.findViewById(PayResourceIds.id.product_container), (List<QuestionProductItem>) products);
    }


    private void onOrderChanged(PayListener payListener, ProductDiscount productDiscount) {
        // Each branch calls getRequestOrder, which dereferences selectedProduct, so a discount
        // update is expected only once a product has been chosen.
        if (productDiscount == null) {
            // 没优惠
            payListener.onAmountChanged(selectedProduct != null ? selectedProduct.getPayPrice() : 0.00);
            payWithOrder(null, payListener, getRequestOrder());
            return;
        }
        // The coupon area is rebound first and the amount is reported afterwards. The amount is
        // the coupon discount's pay fee if present, else the selected product's pay price, else
        // 0.00.
        payWithOrder(productDiscount, payListener, getRequestOrder());
        if (productDiscount.getCouponDiscount() != null) {
            payListener.onAmountChanged(productDiscount.getCouponDiscount().getPayFee());
        } else {
            payListener.onAmountChanged(selectedProduct != null ? selectedProduct.getPayPrice() : 0.00);
        }
    }


    private void payWithOrder(ProductDiscount productDiscount, PayListener payListener, RequestOrder order) {
        // hasDiscount checks getDiscount()'s user coupon, while the coupon view is given
        // getCouponDiscount(). handleActivityResult listens for request code 5678.
        boolean hasDiscount = productDiscount != null && productDiscount.getDiscount() != null && productDiscount.getDiscount().getUserCoupon() != null;
        PayViewUtils.bindCouponView(productView, hasDiscount, productDiscount != null ? productDiscount.getCouponDiscount() : null, payListener, order, 5678);
    }

    private void fillProductList(ViewGroup productContainer, List<QuestionProductItem> items) {
        LayoutInflater inflater = LayoutInflater.from(productView.getContext());

        // Uses 2 columns for 1, 2 or 4 products and 3 columns for any other count. For example, 7
        // products fill rows with items 0–2, 3–5 and 6, and the last row has two empty cells.
        int column = items.size() == 1 || items.size() == 2 || items.size() == 4 ? 2 : 3;
        for (int i = 0; i < items.size(); i += column) {
            ViewGroup itemGroup = (ViewGroup) inflater.inflate(
                    PayResourceIds.layout.pay_product_items, productContainer, false);

            for (int j = 0; j < itemGroup.getChildCount(); j++) {
                View itemRoot = itemGroup.getChildAt(j);
                // Cells past the column count become GONE and take no space. Cells with no product
                // left become INVISIBLE, which keeps their width.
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
                // The first item becomes the fallback and each recommended item replaces it, so
                // the last recommended item is preselected, or the first item when none is
                // recommended.
                if (item.isRecommend() || recommendedView == null) {
                    recommendedView = itemRoot;
                }
                itemRoot.setTag(item);
                clickBinder.bindViews(itemRoot);
            }

            productContainer.addView(itemGroup);
        }
        // recommendedView is never cleared, so an empty list passes the view kept from a previous
        // fill, or null.
        clickBinder.select(recommendedView);
    }


    private void bindProductItem(View root, ProductItem item,
                                 @IdRes int periodId, @IdRes int priceId, @IdRes int oriPriceId,
                                 @IdRes int recommendFlagId) {
        ((TextView) root.findViewById(periodId)).setText(item.getTitle());
        ((TextView) root.findViewById(priceId)).setText(formatPrice(item.getPayPrice()));
        TextView oriPriceTextView = root.findViewById(oriPriceId);
        // The prices are compared as exact doubles. Equal prices hide the original-price view, and
        // different prices show it struck through.
        if (item.getPayPrice() == item.getPrice()) {
            oriPriceTextView.setVisibility(View.GONE);
        } else {
            oriPriceTextView.setVisibility(View.VISIBLE);
            // setFlags overwrites all existing paint flags, which is why anti-aliasing is set
            // together with the strike-through.
            oriPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            oriPriceTextView.setText(formatPrice(item.getPrice()));
        }
        String recommendDesc = item.getRecommendDesc();
        ((TextView) root.findViewById(recommendFlagId))
                .setText(StringUtils.isEmpty(recommendDesc) ? "推荐" : recommendDesc);
        // The label text falls back to a fixed default when the description is empty. The label is
        // visible only on recommended items, and INVISIBLE keeps the layout stable.
        root.findViewById(recommendFlagId).setVisibility(item.isRecommend() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public RequestOrder getRequestOrder() {
        // Needs a selected product. The order holds one item with quantity 1 and the view model's
        // content type, and both fees start at the pay price.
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
        // The pay fee and coupon id change only if the current discount value has a coupon
        // discount with a user coupon. For example, a pay price of 50 with a coupon pay fee of 40
        // gives a total fee of 50 and a pay fee of 40.
        if (viewModel.getDiscountLiveData().getValue() != null && viewModel.getDiscountLiveData().getValue().getCouponDiscount() != null && viewModel.getDiscountLiveData().getValue().getCouponDiscount().getUserCoupon() != null) {
            requestOrder.setPayFee(viewModel.getDiscountLiveData().getValue().getCouponDiscount().getPayFee());
            requestOrder.setCouponId(viewModel.getDiscountLiveData().getValue().getCouponDiscount().getUserCoupon().getCouponId());
        }
        return requestOrder;
    }

    private RequestOrder createOrder(ProductItem productItem) {
        RequestOrder requestOrder = new RequestOrder();
        // The callbacks read selectedProduct when payment starts or ends, so they log the product
        // selected at that moment, and nothing while it is null.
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
        // Only an OK result for request code 5678 is handled: the returned coupon is loaded as a
        // discount for the selected product. The method returns false whether or not it handled
        // the result.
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
        // Becomes true after the first product click and stays true, because onProductClicked
        // assigns only non-null products.
        return selectedProduct != null;
    }

    private String formatPrice(double price) {
        return PayViewUtils.formatMoney(price);
    }
}

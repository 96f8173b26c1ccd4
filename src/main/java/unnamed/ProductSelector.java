/*
 * Drives the product-picking part of a pay screen. It inflates a product-type panel, renders each
 * sale-center type with its product tiles, keeps one tile selected and reports the current amount
 * to a PayListener. ProductTypePresenter supplies the type list and, after each selection, a
 * discount. The observers wired in bindPayOptions redraw the tiles and coupon view and update the
 * amount. As a PayHost it builds the RequestOrder for the chosen product, logs analytics when
 * payment starts and succeeds, and passes a coupon picked on another screen back to the presenter.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import org.apache.commons.lang3.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.vallenix.android.module.pay.activity.base.ProductItem;
import com.vallenix.android.module.pay.activity.member.ProductTypeItem;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.RequestOrder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProductSelector implements PayHost {

    /**
     * Selection group across all rendered tiles. renderProductItems registers each tile with
     * bindViews and picks the initial one with select.
     */
    private ViewSelector productSelector = new ViewSelector();
    private final String productLine;
    private final int saleCenterId;
    private ProductTypePresenter productTypePresenter;
    private View productTypeView;
    /**
     * Tile chosen for initial selection. It is cleared at the start of each render and shared by
     * all type sections of that render.
     */
    private View selectedView = null;
    /**
     * Product from the last accepted tile. It stays null until a tile is accepted, and
     * getRequestOrder and isPaying read it.
     */
    private ProductItem selectedProduct;
    private String source;//下单的来源

    public ProductSelector(String productLine, int saleCenterId, String source) {
        this.productLine = productLine;
        this.saleCenterId = saleCenterId;
        productTypePresenter = new ProductTypePresenter(saleCenterId);
        this.source = source;
    }

    public ProductSelector(String productLine, int saleCenterId) {
        this(productLine, saleCenterId, "");
    }

    /**
     * Returns the cached view after the first call. The stub is inflated only while it still has a
     * parent, because an inflated ViewStub is detached. If it was inflated elsewhere and nothing
     * is cached, null is returned. This must run before any items arrive, because rendering reads
     * productTypeView.
     */
    public View inflateProductTypeView(ViewStub viewStub) {
        if (productTypeView != null) {
            return productTypeView;
        }

        if (viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.pay_product_type_view);
            productTypeView = viewStub.inflate();
        }
        return productTypeView;
    }

    /**
     * Wires three flows: a tapped tile updates the amount and requests a discount, a new type list
     * rerenders the panel, and a new discount rebinds the coupon view and the amount. The LiveData
     * observers follow lifecycleOwner and are removed when it is destroyed.
     */
    public void bindPayOptions(LifecycleOwner lifecycleOwner, PayListener payListener) {
        productSelector.setOnSelectedListener(
                param -> onProductItemClick(payListener, param)
        );

        productTypePresenter.getItemsLiveData().observe(lifecycleOwner,
                this::renderProductTypes);

        productTypePresenter.getDiscountLiveData().observe(lifecycleOwner,
                productDiscount
                        -> updatePayFee(payListener, productDiscount));
    }

    /**
     * A tile carries its ProductItem as a tag, and a view without one is rejected with false. The
     * amount is set to the list pay price at once, and the discount observer may replace it once
     * loadDiscount delivers.
     */
    private Boolean onProductItemClick(PayListener payListener, View param) {
        ProductItem productItem = (ProductItem) param.getTag();
        if (productItem == null) {
            return false;
        }

        selectedProduct = productItem;
        payListener.onAmountChanged(productItem.getPayPrice());

        productTypePresenter.loadDiscount(productItem);
        return true;
    }


    /**
     * With no discount, the amount falls back to the selected product's pay price, or 0 with no
     * product, and the coupon view loses coupon support. Otherwise the coupon view is rebound
     * first, and the amount comes from the coupon discount's pay fee when there is one, e.g. price
     * 100 with coupon pay fee 80 reports 80.
     */
    private void updatePayFee(PayListener payListener, ProductDiscount productDiscount) {
        if (productDiscount == null) {
            payListener.onAmountChanged(selectedProduct == null ? 0 : selectedProduct.getPayPrice());
            applyOrderFee(null, payListener, getRequestOrder());
            return;
        }

        applyOrderFee(productDiscount, payListener, getRequestOrder());
        if (productDiscount.getCouponDiscount() != null) {
            payListener.onAmountChanged(productDiscount.getCouponDiscount().getPayFee());
        } else {
            payListener.onAmountChanged(selectedProduct == null ? 0 : selectedProduct.getPayPrice());
        }
    }


    private void applyOrderFee(ProductDiscount productDiscount, PayListener payListener,
                               RequestOrder requestOrder) {
        // Coupon entry is offered only when the discount lists an available user coupon, and the
        // coupon discount passed below may still be null.
        boolean showCouponSupport = productDiscount != null
                && productDiscount.getDiscount() != null
                && productDiscount.getDiscount().getUserCoupon() != null;

        // 3456 is the request code that handleActivityResult checks when the coupon picker
        // returns.
        PayViewUtils.bindCouponView(productTypeView, showCouponSupport,
                productDiscount == null ? null : productDiscount.getCouponDiscount(),
                payListener,
                requestOrder,
                3456);
    }


    ///////////////////////////
    //             绑定商品      //
    ///////////////////////////
    private void renderProductTypes(List<ProductTypeItem> productTypeItems) {
        // Rebuilds the type sections on every list update and keeps the container's other
        // children. Matching sections are collected first and removed afterwards, so removal
        // cannot shift indexes during the scan.
        ViewGroup content = productTypeView.findViewById(R.id.content_container);

        List<View> itemsTypeViews = new LinkedList<>();
        for (int k = 0; k < content.getChildCount(); k++) {
            View child = content.getChildAt(k);
            if (child.getId() == R.id.product_items_type_root) {
                itemsTypeViews.add(child);
            }
        }

        for (View itemsTypeView : itemsTypeViews) {
            content.removeView(itemsTypeView);
        }

        selectedView = null;
        LayoutInflater inflater = LayoutInflater.from(productTypeView.getContext());
        for (int k = 0; k < productTypeItems.size(); k++) {
            ProductTypeItem productTypeItem = productTypeItems.get(k);

            ViewGroup itemsTypeView = (ViewGroup) inflater.inflate(
                    R.layout.pay_product_items_type, content, false);

            // Inserting at index k keeps the sections in list order, ahead of any other children
            // already in the container.
            content.addView(itemsTypeView, k);
            bindProductTypeHeader(itemsTypeView, productTypeItem,
                    R.id.type_name, R.id.type_recommend);

            renderProductItems(itemsTypeView, productTypeItem.getMemberContents());
        }
    }

    private void bindProductTypeHeader(View view, ProductTypeItem productTypeItem,
                                       @IdRes int idName, @IdRes int idRecommend) {
        TextView txtTitle = view.findViewById(idName);
        txtTitle.setText(productTypeItem.getTitle());


        TextView txtRecommend = view.findViewById(idRecommend);
        if (productTypeItem.isRecommend()) {
            txtRecommend.setVisibility(View.VISIBLE);
            txtRecommend.setText(productTypeItem.getRecommendDesc());
        } else {
            txtRecommend.setVisibility(View.GONE);
        }
    }


    private void renderProductItems(ViewGroup itemTypeView, List<ProductItem> productItems) {
        LayoutInflater inflater = LayoutInflater.from(productTypeView.getContext());
        // Tiles per row are 2 when there are 1, 2 or 4 products, and 3 otherwise. For example, 4
        // products fill two rows of 2, and 5 products give a row of 3 and a row of 2 with one
        // empty slot.
        int numPerLayout = productItems.size() == 1 || productItems.size() == 2 || productItems.size() == 4 ? 2 : 3;
        int k = 0;
        while (k < productItems.size()) {
            ViewGroup layoutRoot = (ViewGroup) inflater.inflate(R.layout.pay_product_items,
                    itemTypeView, false);

            // A row layout may hold more slots than numPerLayout. Extra slots are GONE, and slots
            // past the last product are INVISIBLE, so they keep their space in the row.
            for (int i = 0; i < layoutRoot.getChildCount(); i++) {
                View itemView = layoutRoot.getChildAt(i);
                if (i >= numPerLayout) {
                    itemView.setVisibility(View.GONE);
                    continue;
                }

                int index = k + i;
                if (index >= productItems.size()) {
                    itemView.setVisibility(View.INVISIBLE);
                    continue;
                }

                ProductItem productItem = productItems.get(index);

                bindProductItem(itemView, productItem, R.id.period, R.id.price,
                        R.id.ori_price, R.id.recommend_flag);

                // The first bound tile becomes the default and any later recommended tile replaces
                // it. Across all sections of one render, the last recommended product therefore
                // wins.
                if (productItem.isRecommend() || selectedView == null) {
                    selectedView = itemView;
                }

                itemView.setTag(productItem);
                productSelector.bindViews(itemView);
            }

            itemTypeView.addView(layoutRoot);
            k += numPerLayout;
        }

        // This runs after each section, so the last call uses the choice gathered over all
        // sections. If no products have been bound, selectedView is still null.
        productSelector.select(selectedView);
    }

    private void bindProductItem(View view, ProductItem productItem, @IdRes int idPeriod,
                                 @IdRes int idPrice, @IdRes int idOriPrice, @IdRes int idRecommend) {
        TextView txtPeriod = view.findViewById(idPeriod);
        txtPeriod.setText(productItem.getTitle());

        TextView txtPrice = view.findViewById(idPrice);
        txtPrice.setText(formatPrice(productItem.getPayPrice()));

        TextView txtOriPrice = view.findViewById(idOriPrice);
        // The struck-through original price shows only when it differs from the pay price.
        if (productItem.getPayPrice() == productItem.getPrice()) {
            txtOriPrice.setVisibility(View.GONE);
        } else {
            txtOriPrice.setVisibility(View.VISIBLE);

            // setFlags replaces every paint flag, so anti-aliasing is set again along with the
            // strike-through.
            txtOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            txtOriPrice.setText(formatPrice(productItem.getPrice()));
        }

        String desc = productItem.getRecommendDesc();
        TextView txtRecommendFlag = (TextView) view.findViewById(idRecommend);
        txtRecommendFlag.setText(StringUtils.isEmpty(desc) ? "推荐" : desc);

        // INVISIBLE rather than GONE keeps the flag's space in the tile whether or not the product
        // is recommended.
        view.findViewById(idRecommend)
                .setVisibility(productItem.isRecommend() ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public RequestOrder getRequestOrder() {
        RequestOrder requestOrder = createRequestOrder(selectedProduct);

        RequestOrder.Item item = new RequestOrder.Item();
        item.setProductId(selectedProduct.getId());
        item.setQuantity(1);
        item.setContentType(8);
        requestOrder.setContents(Collections.singletonList(item));

        requestOrder.setSignAgreement(true);
        requestOrder.setTotalFee(selectedProduct.getPayPrice());
        requestOrder.setPayFee(selectedProduct.getPayPrice());
        requestOrder.setSource(source);

        if (productTypePresenter.getDiscountLiveData().getValue() != null
                && productTypePresenter.getDiscountLiveData().getValue().getCouponDiscount() != null
                && productTypePresenter.getDiscountLiveData().getValue().getCouponDiscount().getUserCoupon() != null) {
            requestOrder.setPayFee(productTypePresenter.getDiscountLiveData().getValue().getCouponDiscount().getPayFee());
            requestOrder.setCouponId(productTypePresenter.getDiscountLiveData().getValue().getCouponDiscount().getUserCoupon().getCouponId());
        }

        return requestOrder;
    }


    /**
     * The callback captures this parameter, so its logs refer to the product chosen when the order
     * was built, even if the selection changes later.
     */
    private RequestOrder createRequestOrder(ProductItem selectedProduct) {
        RequestOrder requestOrder = new RequestOrder();
        requestOrder.setOrderLogCallback(new RequestOrder.OrderLogCallback() {
            @Override
            public void onStartPay(String channel) {
                // Extra start events for this product line only. One of three ids is logged
                // depending on whether the checker is absent or reports the channel invisible,
                // visible but disabled, or enabled, followed by one event carrying the term title.
                if (TextUtils.equals(productLine, "xingce")) {
                    PayConfig.ChannelChecker checker = PayConfig.getInstance().getChannelChecker();
                    if (checker != null && checker.isChannelVisible(productLine)) {
                        if (!checker.isChannelEnabled(productLine)) {
                            Statistics2.logEventWithId(10012710, "渠道", channel);
                        } else {
                            Statistics2.logEventWithId(10012708, "渠道", channel);
                        }
                    } else {
                        Statistics2.logEventWithId(10012705, "渠道", channel);
                    }
                    Statistics2.logEventWithId(10012703, "购买期限", selectedProduct.getTitle(), "渠道", channel);
                }

                PayConfig.ChannelChecker checker = PayConfig.getInstance().getChannelChecker();
                boolean enabled = checker != null && checker.isChannelEnabled(productLine);
                boolean visible = checker != null && checker.isChannelVisible(productLine);
                // A channel counts as a renewal when the checker reports it enabled or visible.
                // Enabled picks the not-expired renewal label, and otherwise the expired one is
                // used.
                boolean isRenewal = (enabled || visible);

                // Product lines map to member types 1, 2, 4 and 5. Any other line stays 0, matches
                // no case below and logs nothing more.
                int memberType = 0;
                switch (productLine) {
                    case "shenlun":
                        memberType = 1;
                        break;
                    case "xingce":
                        memberType = 2;
                        break;
                    case "sydw":
                        memberType = 4;
                        break;
                    case "gwyms":
                    case "sydwms":
                        memberType = 5;
                        break;
                }

                // Each case logs the shared start event with its member type, then either a
                // per-type renewal event with the renewal status or a per-type non-renewal event.
                switch (memberType) {
                    case 1:
                        Statistics2.logEventWithId(isRenewal ? 10012773 : 10012770,
                                "membertype", 1);
                        if (isRenewal) {
                            Statistics2.logEventWithId(10012725, "续费情况", enabled ? "未过期续费" : "已过期续费");
                        } else {
                            Statistics2.logEventWithId(10012723);
                        }
                        break;
                    case 2:
                        Statistics2.logEventWithId(isRenewal ? 10012773 : 10012770,
                                "membertype", 2);
                        if (isRenewal) {
                            Statistics2.logEventWithId(10012719, "续费情况", enabled ? "未过期续费" : "已过期续费");
                        } else {
                            Statistics2.logEventWithId(10012717);
                        }
                        break;
                    case 4:
                        Statistics2.logEventWithId(isRenewal ? 10012773 : 10012770,
                                "membertype", 4);
                        if (isRenewal) {
                            Statistics2.logEventWithId(10012740, "续费情况", enabled ? "未过期续费" : "已过期续费");
                        } else {
                            Statistics2.logEventWithId(10012738);
                        }

                        break;
                    case 5:
                        Statistics2.logEventWithId(isRenewal ? 10012773 : 10012770,
                                "membertype", 5);
                        if (isRenewal) {
                            Statistics2.logEventWithId(10012733, "续费情况", enabled ? "未过期续费" : "已过期续费");
                        } else {
                            Statistics2.logEventWithId(10012731);
                        }

                        break;
                }
            }

            @Override
            public void onPayResult(String channel, boolean paySuccess) {
                if (!paySuccess) {
                    return;
                }

                PayConfig.ChannelChecker checker = PayConfig.getInstance().getChannelChecker();
                boolean enabled = checker != null && checker.isChannelEnabled(productLine);
                boolean visible = checker != null && checker.isChannelVisible(productLine);
                boolean isRenewal = (enabled || visible);

                // Same mapping as onStartPay, but switched on productLine directly. Renewal events
                // here also carry the channel, and an unknown line skips straight to the coupon
                // event below.
                switch (productLine) {
                    case "shenlun":
                        Statistics2.logEventWithId(isRenewal ? 10012774 : 10012771,
                                "membertype", 1);
                        if (isRenewal) {
                            Statistics2.logEventWithId(10012720, "续费情况", enabled ? "未过期续费" : "已过期续费",
                                    "渠道", channel);
                        } else {
                            Statistics2.logEventWithId(10012718);
                        }
                        break;
                    case "xingce":
                        Statistics2.logEventWithId(isRenewal ? 10012774 : 10012771,
                                "membertype", 2);
                        if (isRenewal) {
                            Statistics2.logEventWithId(10012726, "续费情况", enabled ? "未过期续费" : "已过期续费",
                                    "渠道", channel);
                        } else {
                            Statistics2.logEventWithId(10012724);
                        }
                        break;
                    case "sydw":
                        Statistics2.logEventWithId(isRenewal ? 10012774 : 10012771,
                                "membertype", 4);
                        if (isRenewal) {
                            Statistics2.logEventWithId(10012741, "续费情况", enabled ? "未过期续费" : "已过期续费",
                                    "渠道", channel);
                        } else {
                            Statistics2.logEventWithId(10012739);
                        }
                        break;
                    case "gwyms":
                    case "sydwms":
                        Statistics2.logEventWithId(isRenewal ? 10012774 : 10012771,
                                "membertype", 5);
                        if (isRenewal) {
                            Statistics2.logEventWithId(10012734, "续费情况", enabled ? "未过期续费" : "已过期续费",
                                    "渠道", channel);
                        } else {
                            Statistics2.logEventWithId(10012732);
                        }
                        break;
                }
                ProductSelector.this.setOrderId(20013004L);
            }
        });
        return requestOrder;
    }

    private String formatPrice(double price) {
        return PayViewUtils.formatMoney(price);
    }

    @Override
    public void setOrderId(long orderId) {
        ProductDiscount productDiscount = productTypePresenter.getDiscountLiveData().getValue();
        String couponType = "无优惠券";
        Coupon availableCoupon = null;
        if (productDiscount != null) {
            availableCoupon = productDiscount.getDiscount() != null ? productDiscount.getDiscount().getUserCoupon() : null;
            Coupon selectedCoupon = productDiscount.getCouponDiscount() != null ? productDiscount.getCouponDiscount().getUserCoupon() : null;
            // Classifies the coupon choice. With no available coupon the label is no-coupon, and
            // with an available coupon but none selected it is not-used. Matching coupon ids give
            // used-recommended, and different ids give used-non-recommended.
            couponType = availableCoupon == null ? "无优惠券" : (selectedCoupon == null ? "不使用优惠券" : (TextUtils.equals(availableCoupon.getCouponId(), selectedCoupon.getCouponId()) ? "使用推荐券" : "使用非推荐券"));
        }
        // The orderId argument is used as the event id of this log call.
        Statistics2.logEventWithId(orderId, "优惠券选择", couponType);

    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the coupon picker's request code with RESULT_OK. The coupon is read from
        // the extra keyed by Coupon's class name and is null if that extra is absent. The method
        // returns false in every case, including handled results.
        if (requestCode == 3456 && Activity.RESULT_OK == resultCode) {
            Coupon coupon = (Coupon) data.getSerializableExtra(Coupon.class.getName());
            // Reloads the coupon discount for the current product, and the result arrives through
            // the discount observer wired in bindPayOptions.
            productTypePresenter.loadCouponDiscount(selectedProduct, coupon);
        }
        return false;
    }

    @Override
    public boolean isPaying() {
        return selectedProduct != null;
    }
}

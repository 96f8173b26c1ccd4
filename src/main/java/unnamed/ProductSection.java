/*
 * Drives the product part of a lesson payment page. It inflates the product layout, shows the
 * lesson title and time, reports the pay price to a PayListener and builds the RequestOrder for
 * payment. Price and discount data come from a ProductHubViewModel's LiveData. A coupon chosen in
 * another activity comes back through handleActivityResult and is handed to that model.
 * inflateView must run before bindHandlers, which writes into the inflated view.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.one_to_one.pay.data.ProductHub;
import com.vallenix.android.one_to_one.pay.data.ProductInfo;

import java.util.Collections;

public class ProductSection implements PayHost {
  /**
   * Request code handed to the coupon view and matched in handleActivityResult.
   */
  private static final int REQUEST_CODE_COUPON = 5678;

  private View view;
  private ProductInfo productInfo;
  private ProductHubViewModel productPresenter;

  public ProductSection(ProductInfo productInfo) {
    this.productInfo = productInfo;
    this.productPresenter = new ProductHubViewModel(productInfo);
  }

  public View inflateView(ViewStub stub) {
    // Inflates only once: later calls return the cached view. A stub already inflated elsewhere
    // leaves view null.
    if (view == null && stub.getParent() != null) {
      stub.setLayoutResource(R.layout.o2o_pay_product_view);
      view = stub.inflate();
    }
    return view;
  }

  public void bindHandlers(LifecycleOwner owner, PayListener payListener) {
    bindProductInfo(productInfo);

    // Both observers watch the same LiveData. Each hub update reports the pay price, and the
    // second observer also refreshes the coupon row.
    productPresenter.getProductHub().observe(owner,
      productInfo -> notifyPayPrice(payListener, productInfo));

    productPresenter.getProductHub().observe(owner,
      productInfo -> updateSelectedPrice(payListener, productInfo));
  }

  private static void notifyPayPrice(
    PayListener payListener, ProductHub productInfo) {
    payListener.onAmountChanged(productInfo.getProductInfo().getPayPrice());
  }

  private void updateSelectedPrice(PayListener payListener, ProductHub productInfo) {
    payListener.onAmountChanged(productInfo.getProductInfo().getPayPrice());
    updateCouponState(productInfo, payListener, getRequestOrder());
  }

  private void updateCouponState(ProductHub productHub, PayListener payListener, RequestOrder order) {
    // A coupon counts as applicable only when the default discount carries a user coupon; the
    // selected discount, possibly null, is what the coupon view shows.
    boolean canApply = productHub != null && productHub.getDefaultDiscountInfo() != null
      && productHub.getDefaultDiscountInfo().getUserCoupon() != null;

    PayViewUtils.bindCouponView(view, canApply,
            productHub != null ? productHub.getSelectedDiscountInfo() : null,
            payListener, order, REQUEST_CODE_COUPON);

    if (canApply) {
      Statistics2.logEventWithId(20017011L, new Object[0]);
    }
  }

  private void bindProductInfo(ProductInfo productInfo) {
    TextView titleView = view.findViewById(R.id.title);
    titleView.setText(productInfo.getLessonSet().getTitle());

    TextView timeView = view.findViewById(R.id.time);
    timeView.setText(FormatUtils.formatTimeRange(productInfo.getLessonSet().getAbsoluteStartTime(),
      productInfo.getLessonSet().getAbsoluteEndTime()));
  }

  @Override
  public RequestOrder getRequestOrder() {
    if (productInfo == null) {
      return null;
    }
    // The order has one item with quantity 1, priced from the product. A selected discount with a
    // coupon then replaces only the pay fee and adds the coupon id. For example, a price of 100
    // with a discount pay fee of 80 gives total 100 and pay 80.
    RequestOrder order = new RequestOrder();
    RequestOrder.Item product = new RequestOrder.Item();
    product.setProductId(productInfo.getContentId());
    product.setQuantity(1);
    product.setContentType(productPresenter.getContentType());
    order.setContents(Collections.singletonList(product));
    order.setTotalFee(productInfo.getPayPrice());
    order.setPayFee(productInfo.getPayPrice());
    order.setBizContext(productInfo.getBizContext());
    ProductHub productHub = productPresenter.getProductHub().getValue();
    if (productHub != null && productHub.getSelectedDiscountInfo() != null && productHub.getSelectedDiscountInfo().getUserCoupon() != null) {
      order.setPayFee(productHub.getSelectedDiscountInfo().getPayFee());
      order.setCouponId(productHub.getSelectedDiscountInfo().getUserCoupon().getCouponId());
    }
    return order;
  }

  @Override
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful coupon pick is handled, and its Coupon extra is keyed by the class name;
    // the method returns false in every case.
    if (requestCode == REQUEST_CODE_COUPON && Activity.RESULT_OK == resultCode) {
      Coupon coupon = (Coupon) data.getSerializableExtra(Coupon.class.getName());
      productPresenter.applyCoupon(productInfo, coupon);
    }
    return false;
  }

  @Override
  public boolean isPaying() {
    // True once the view model holds a ProductHub value.
    return productPresenter.getProductHub().getValue() != null;
  }

  @Override
  public void setOrderId(long orderId) {

  }
}

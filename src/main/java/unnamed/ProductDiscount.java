/*
 * Pairs a product with two server price results: the base discount and the discount for the chosen
 * coupon. The view model writes both, and the panel reads them to show the coupon and the amount
 * due.
 */
package unnamed;

import com.vallenix.android.module.pay.activity.base.ProductItem;
import com.vallenix.android.module.pay.data.DiscountInfo;

public class ProductDiscount {
    private ProductItem product;
    private DiscountInfo discount;
    private DiscountInfo couponDiscount;

    public void setProduct(ProductItem product) {
        this.product = product;
    }

    public DiscountInfo getDiscount() {
        return this.discount;
    }

    public void setDiscount(DiscountInfo discount) {
        this.discount = discount;
    }

    public DiscountInfo getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(DiscountInfo discount) {
        this.couponDiscount = discount;
    }
}

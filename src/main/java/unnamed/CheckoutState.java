/*
 * Holds the choices made during checkout: a delivery address, whether the agreement was signed,
 * and two discount results, one for the base offer and one for a coupon. Fields start as null and
 * false and are stored as given.
 */
package unnamed;

import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.pay.data.DiscountInfo;

public class CheckoutState {
    private Address address;
    private boolean signAgreement;
    private DiscountInfo discount;
    private DiscountInfo couponDiscount;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public boolean isSignAgreement() {
        return signAgreement;
    }

    public void setSignAgreement(boolean signAgreement) {
        this.signAgreement = signAgreement;
    }

    public DiscountInfo getDiscount() {
        return discount;
    }

    public void setDiscount(DiscountInfo discount) {
        this.discount = discount;
    }

    public DiscountInfo getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(DiscountInfo couponDiscount) {
        this.couponDiscount = couponDiscount;
    }
}

package com.vallenix.android.module.pay.data;

import com.vallenix.android.common.data.BaseData;

/**
 * An order created by the pay server; its id is what payment and status checks refer to.
 */
public class PayOrder extends BaseData {

    private long id;

    public long getId() {
        return id;
    }

    /** Refers this object to an existing order. */
    public void setOrderId(long orderId) {
        this.id = orderId;
    }
}

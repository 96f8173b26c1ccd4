package com.vallenix.android.module.pay.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * The user's earlier order for the same content that is still unpaid. createNew means the server
 * found none that can be reused and a new order is to be made.
 */
public class UnPaidOrder extends BaseData implements Serializable {
    private long orderId;
    private boolean createNew;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public boolean isCreateNew() {
        return createNew;
    }

    public void setCreateNew(boolean createNew) {
        this.createNew = createNew;
    }
}

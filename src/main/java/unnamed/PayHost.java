/*
 * Contract for a screen hosting a payment: it supplies the order, handles returned activity
 * results and reports whether payment is in progress.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.module.pay.data.RequestOrder;

public interface PayHost {
    @Deprecated
    void setOrderId(long orderId);

    RequestOrder getRequestOrder();

    /**
     * 根据Activity的返回参数进行返回处理
     * @return 返回结果是否已经在本地处理
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent intent);

    boolean isPaying();
}

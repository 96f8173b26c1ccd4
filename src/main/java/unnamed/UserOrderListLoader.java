/*
 * Loads the user's orders page by page for PagingViewModel, keyed by the id at which the next page
 * starts. loadData runs fetchPage asynchronously, fetchPage records the server's nextId, and
 * nextKey hands that stored id back. Each key therefore comes from the latest response rather than
 * from the loaded items. cancelOrder sends a cancel request and, on success, sets the order's
 * local status to -1.
 */
package unnamed;

import com.vallenix.android.module.pay.data.PagingResponse;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class UserOrderListLoader extends PagingViewModel<UserOrder, Long> {
    /**
     * Written by fetchPage and read by nextKey, it reflects only the most recently fetched page.
     */
    private long nextId;
    private PageLoadCallback<UserOrder> callback;

    @Override
    protected void loadData(final Long maxId, final int len,
                                 final PageLoadCallback<UserOrder> callback) {
        this.callback = callback;
        NetworkCalls.requestAsync(() -> fetchPage(maxId, len)).subscribe(new ResultObserver<PagingResponse<UserOrder>>() {
            @Override
            public void onNext(PagingResponse<UserOrder> userOrderPagingResponse) {
                super.onNext(userOrderPagingResponse);
                callback.onSuccess(userOrderPagingResponse.getDatas());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }
        });
    }

    public UserOrderListLoader() {
        super(5);
    }

    private PagingResponse<UserOrder> fetchPage(Long maxId, int len) throws Exception {
        RequestParams requestParams = new RequestParams();
        // maxId is unboxed here, so keys must be non-null. The first page starts from initialKey,
        // which is 0.
        requestParams.addParam("max_id", maxId.longValue());
        requestParams.addParam("len", len);
        PagingResponse<UserOrder> pagingResponse = NetworkCalls.requestObject(PayApiUrls.getMyOrdersUrl(), requestParams,
                new TypeToken<PagingResponse<UserOrder>>() {}.getType(), false);
        nextId = pagingResponse.getNextId();
        return pagingResponse;
    }

    @Override
    protected Long nextKey(Long nextId, List<UserOrder> datas) {
        return this.nextId;
    }

    @Override
    protected Long initialKey() {
        return 0L;
    }

    private static Boolean cancelOrderRequest(UserOrder order) throws Exception {
        // The form body is the literal "{}" and the reply is decoded as a boolean.
        return NetworkCalls.requestForm(PayApiUrls.getCancelOrderUrl(order.getId()), "{}", boolean.class);
    }

    public void cancelOrder(final UserOrder order) {
        NetworkCalls.requestAsync(() -> cancelOrderRequest(order)).subscribe(
                new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean response) {
                        super.onNext(response);
                        // The returned Boolean is not inspected: any successful response marks the
                        // order. Only the local object changes. UserOrderViewHolder hides the
                        // cancel, logistics and pay buttons for -1 once the row is rebound.
                        order.setStatus(-1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast("取消订单失败");
                    }
                }
        );
    }
}

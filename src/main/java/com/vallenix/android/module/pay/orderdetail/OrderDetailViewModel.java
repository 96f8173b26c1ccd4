/*
 * Loads one order and exposes it and an integer result code as observable state for
 * OrderDetailActivity. The order load fetches the order, then the course config map, copies the
 * matching course prefix onto the order and publishes it. It then fetches logistics tracks when
 * needed and publishes the same order again. Cancelling posts to the cancel URL and publishes 0 on
 * success or 1 on failure; a failed order load publishes 3.
 */
package com.vallenix.android.module.pay.orderdetail;

import androidx.lifecycle.LiveData;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.vallenix.android.module.pay.orderlist.UserOrderLogisticsInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiObserver;
import unnamed.ApiParams;
import unnamed.PayApiUrls;
import io.reactivex.Observable;
import unnamed.BaseViewModel;
import unnamed.CollectionUtils;
import unnamed.MutableState;
import io.reactivex.ObservableSource;

/**
 * 订单详情业务逻辑
 */
public class OrderDetailViewModel extends BaseViewModel {

    private final MutableState<UserOrder> orderLiveData = new MutableState<>();
    private final MutableState<Integer> resultLiveData = new MutableState<>();
    private final long userOrderId;

    /**
     * A non-null order takes priority over the given id.
     */
    public OrderDetailViewModel(long userOrderId, UserOrder order) {
        if (order != null) {
            this.userOrderId = order.getId();
        } else {
            this.userOrderId = userOrderId;
        }
    }

    /**
     * Starts a load whenever no order is held yet, so calls made before the first result arrives
     * each start another request.
     */
    public LiveData<UserOrder> getOrderLiveData() {
        if (orderLiveData.getValue() == null) {
            loadOrder(userOrderId);
        }
        return orderLiveData;
    }

    public LiveData<Integer> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * Invalid when no order is loaded, its status is not 0, or its expiry time is not in the
     * future; for example, status 0 with an expiry at or before the current millisecond counts as
     * invalid.
     */
    boolean isOrderInvalid() {
        if (orderLiveData.getValue() == null) {
            return true;
        }
        return orderLiveData.getValue().getStatus() != 0 ||
                orderLiveData.getValue().getExpiredTime() <= System.currentTimeMillis();
    }

    /**
     * Posts an empty JSON object to the cancel-order URL and reads a boolean reply.
     */
    private Boolean queryPaidStatus() throws Exception {
        String url = PayApiUrls.getCancelOrderUrl(userOrderId);
        return (Boolean) ApiClient.request(url, "{}", boolean.class);
    }

    void refreshPayStatus() {
        ApiClient.requestAsync(this::queryPaidStatus).subscribe(new ApiObserver<Boolean>() {
            @Override
            public void onData(Boolean isPaid) {
                // A true reply becomes 0, which the activity shows as a successful cancel; false
                // becomes 1.
                resultLiveData.setValue(!isPaid ? 1 : 0);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                resultLiveData.setValue(1);
            }
        });
    }

    /**
     * An exception in any step, including the course config request inside flatMap, reaches
     * onError and publishes result 3.
     */
    private void loadOrder(long userOrderId) {
        ApiClient.requestAsync(() -> fetchOrder(userOrderId))
                .flatMap(this::attachCourseInfo)
                .subscribe(new ApiObserver<UserOrder>() {
                    @Override
                    public void onData(UserOrder userOrder) {
                        orderLiveData.setValue(userOrder);

                        loadLogistics(userOrder);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        resultLiveData.setValue(3);
                    }
                });
    }

    private static UserOrder fetchOrder(long userOrderId) throws Exception {
        String url = PayApiUrls.getOrderDetailUrl(userOrderId);
        return (UserOrder) ApiClient.request(url, (ApiParams) null, UserOrder.class);
    }

    /**
     * The course config is a map keyed by course id; when no entry matches the order's course, the
     * prefix stays unset and the activity falls back to its default.
     */
    private ObservableSource attachCourseInfo(UserOrder order) throws Exception {
        String url = PayApiUrls.getCoursesConfigUrl();
        Type type = new TypeToken<Map<Integer, Course>>() {
        }.getType();
        Map<Integer, Course> configs = (Map<Integer, Course>) ApiClient.request(url, new ApiParams(), type);
        Course course = configs.get(order.getCourseId());
        if (course != null) {
            order.setKePrefix(course.prefix);
        }
        return Observable.just(order);
    }

    private void loadLogistics(UserOrder order) {
        // Skips orders without logistics info and orders that already have tracks, so the
        // re-emission after attaching tracks does not trigger another fetch.
        if (order == null || order.getLogisticsInfo() == null || CollectionUtils.isNotEmpty(order.getLogisticsTracks())) {
            return;
        }
        final UserOrderLogisticsInfo logisticsInfo = order.getLogisticsInfo();
        ApiClient.requestAsync(() -> fetchLogisticsTracks(logisticsInfo))
                .subscribe(new ApiObserver<List<UserOrder.OrderLogisticsTrack>>() {
                    @Override
                    public void onData(List<UserOrder.OrderLogisticsTrack> tracks) {
                        order.setLogisticsTracks(tracks);
                        // Sets the same order instance again so that observers rebuild with the
                        // tracks.
                        orderLiveData.setValue(order);
                    }
                });
    }

    /**
     * The request URL comes from the logistics info itself rather than from PayApiUrls.
     */
    private static List<UserOrder.OrderLogisticsTrack> fetchLogisticsTracks(UserOrderLogisticsInfo info) throws Exception {
        String url = info.getLogisticsUrl();
        return ApiClient.requestList(url, null, UserOrder.OrderLogisticsTrack.class);
    }

    /**
     * Only the prefix is read from each course config entry.
     */
    static final class Course extends BaseData {
        private String prefix;

        private Course() {
        }
    }
}

/*
 * Paging source that produces placeholder orders: each load builds pageSize new OrderItem objects
 * on an io thread, waits 600 ms, and delivers the list to the page callback on the main thread.
 * Keys start at 0 and grow by 20 per page, but the key is not used when building items.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import com.vallenix.android.essay.feature.member.orderlist.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderListLoader extends PagingViewModel<OrderItem, Integer> {

	@Override
	protected Integer initialKey() {
		return 0;
	}

	@Override
	protected Integer nextKey(Integer page, List<OrderItem> oldData) {
		// Keys go 0, 20, 40, … whatever the page size.
		return page + 20;
	}

	@Override
	protected void loadData(Integer initKey, int pageSize, PageLoadCallback<OrderItem> callback) {
		loadOrders(initKey, pageSize, callback);
	}

	protected void loadOrders(Integer key, int pageSize, PageLoadCallback<OrderItem> callback) {
		// Throwing inside create, such as InterruptedException from the sleep, goes to onError and
		// from there to callback.onError.
		Observable.create(emitter -> generateOrderItems(pageSize, emitter))
				.subscribeOn(Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Observer() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(Object o) {
						deliver((List<OrderItem>) o);
					}

					public void deliver(List<OrderItem> items) {
						callback.onSuccess(items);
					}

					@Override
					public void onError(Throwable e) {
						callback.onError(e);
					}

					@Override
					public void onComplete() {

					}
				});
	}

	private static void generateOrderItems(int pageSize, ObservableEmitter emitter) throws Exception {
		List<OrderItem> orderItems = new ArrayList<>();
		for (int i = 0; i < pageSize; i++) {
			orderItems.add(new OrderItem());
		}
		// Blocks only the io thread the work runs on, never the main thread.
		Thread.sleep(600);

		emitter.onNext(orderItems);
		emitter.onComplete();
	}
}

/*
 * Pages goods for one course by offset, sending the id of a filter that starts as the shared entry
 * with id 0. PagingViewModel calls loadData with the current key. The request is wrapped by
 * NetworkCalls.requestAsync and observed on the main thread, and a ListSubscriber passes the
 * resulting list to the page callback. nextKey advances the offset by the number of goods
 * returned. Loading the first page also fetches the course navigation and publishes it through
 * navLiveData before the goods request is made.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.IdName;

import java.util.List;

public class GoodsListViewModel extends PagingViewModel<Goods, Integer> {
    /**
     * Shared default filter whose id 0 is sent as the goods filter id.
     */
    private static IdName allFilter = new IdName(0, "全部");
    private final String courseId;
    private IdName filter = allFilter;
    private LiveSubject<CourseNav> navLiveData = new LiveSubject<>();

    public LiveSubject<CourseNav> getNavLiveData() {
        return this.navLiveData;
    }

    public GoodsListViewModel(String courseId) {
        this.courseId = courseId;
    }

    @Override // unnamed.PagingViewModel
    protected void loadData(final Integer offset, final int limit, final PageLoadCallback<Goods> pageLoadCallback) {
        NetworkCalls.requestAsync(new NetworkCalls.Request() {
            @Override // unnamed.NetworkCalls.Request
            public final Object request() throws Exception {
                return GoodsListViewModel.this.loadPage(offset, limit);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe((io.reactivex.Observer) new ListSubscriber<Goods>(pageLoadCallback));
    }

    private List loadPage(Integer offset, int limit) throws Exception {
        // A null or zero offset marks the first page, so navigation is fetched only when paging
        // starts. For example, offset 20 skips it.
        if (offset == null || offset.intValue() == 0) {
            Pair pair = CourseNavArgs.get();
            // The two Integer values from CourseNavArgs.get() become the nav request's extra
            // arguments.
            CourseNav nav = (CourseNav) new CourseNavRequest(this.courseId, (Integer) pair.first, (Integer) pair.second).syncCall(null);
            this.navLiveData.setValue(nav);
        }
        return (List) new GoodsRequest(this.courseId, this.filter.getId(), offset, limit).syncCall(null);
    }

    @Override // unnamed.PagingViewModel
    protected Integer nextKey(Integer offset, List<Goods> list) {
        // For example, offset 20 with 10 goods returned gives 30, and an empty page leaves the
        // offset unchanged.
        return Integer.valueOf(offset.intValue() + list.size());
    }

    @Override // unnamed.PagingViewModel
    protected Integer initialKey() {
        return 0;
    }

    /**
     * ViewModelProvider's default factory cannot pass constructor arguments, so this factory
     * supplies the course id.
     */
    public static class GoodsListViewModelFactory implements androidx.lifecycle.ViewModelProvider.Factory {
        private final String courseId;

        public GoodsListViewModelFactory(String courseId) {
            this.courseId = courseId;
        }

        @Override // androidx.lifecycle.ViewModelProvider.Factory
        @NonNull
        public <T extends androidx.lifecycle.ViewModel> T create(@NonNull Class<T> cls) {
            // Ignores cls and returns a GoodsListViewModel, so it may only be used to request that
            // class.
            return (T) new GoodsListViewModel(this.courseId);
        }
    }
}

/*
 * Pages goods of one course lecture set, keyed by item offset starting at zero. Each page is
 * fetched on a background call and handed to the paging callback on the main thread. The first
 * page also fetches a brief and publishes it as a one-banner nav. Each list response updates the
 * total that decides whether loading continues.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.util.Pair;

import com.vallenix.android.ke.api.LectureSetBriefApi;
import com.vallenix.android.ke.api.LectureSetListApi;
import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.Goods;

import java.util.Collections;
import java.util.List;

public class LectureSetPagingLoader extends PagingViewModel {
    private final String courseId;
    private final long lectureSetId;
    private final LiveSubject<CourseNav> navData = new LiveSubject<>();
    /**
     * Treated as unlimited until the first list response stores the real total.
     */
    private int total = Integer.MAX_VALUE;

    public LectureSetPagingLoader(String courseId, long lectureSetId) {
        this.courseId = courseId;
        this.lectureSetId = lectureSetId;
    }

    public LiveSubject<CourseNav> getNavData() {
        return navData;
    }

    protected void loadPage(Integer offset, int count, PageLoadCallback<Goods> callback) {
        NetworkCalls.requestAsync(() -> {
            List<Goods> fetchLectureSets = fetchLectureSets(offset, count);
            return fetchLectureSets;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ListSubscriber(callback));
    }

    private List<Goods> fetchLectureSets(Integer offset, int count) throws Exception {
        // A null or zero offset means the first page, so the brief request and the nav update run
        // only then.
        if (offset == null || offset == 0) {
            Pair<Integer, Integer> args = BriefArgs.getArgs();
            LectureSetBriefApi.ApiResult result = new LectureSetBriefApi(courseId, lectureSetId, args.first, args.second).syncCall(null);
            if (result.getData() != null) {
                CourseNav nav = new CourseNav();
                nav.setBanners(Collections.singletonList(result.getData()));
                navData.setValue(nav);
            }
        }
        LectureSetListApi.ApiResult listResult = new LectureSetListApi(courseId, lectureSetId, offset, count).syncCall(null);
        total = listResult.getTotal();
        return listResult.getDatas();
    }

    @Override
    protected boolean isPageFull(List data, List pageData, int requestCount) {
        // True while the loaded count, taken as zero for an empty or null list, is below the last
        // total; e.g. 40 of 45 gives true and 45 of 45 gives false.
        return (CollectionUtils.isEmpty(data) ? 0 : data.size()) < total;
    }

    @Override
    protected Object nextKey(Object key, List pageData) {
        return nextOffset((Integer) key, pageData);
    }

    protected Integer nextOffset(Integer currentOffset, List<Goods> pageData) {
        // Example: offset 20 with a 10-item page gives 30, while an empty page keeps the offset at
        // 20, so the key does not advance.
        return Integer.valueOf(currentOffset + (CollectionUtils.isNotEmpty(pageData) ? pageData.size() : 0));
    }

    protected Integer initialOffset() {
        return 0;
    }
    @Override
    protected void loadData(Object loadKey, int loadSize, PageLoadCallback callback) {
        loadPage((Integer) loadKey, loadSize, callback);
    }

    @Override
    protected Object initialKey() {
        return initialOffset();
    }

}

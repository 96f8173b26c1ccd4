/*
 * Pages through a lecture's comments by offset. The paging base asks for initialKey, calls
 * loadData for each page and calls nextKey for the following offset. Each request sends the
 * lecture id, the fixed request timestamp, the offset and the page size, and passes the returned
 * list or error to the paging callback.
 */
package unnamed;

import com.vallenix.android.ke.detail.contents.LectureComment;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

public class LectureCommentLoader extends PagingViewModel<LectureComment, Integer> {
    private final String lectureId;
    /**
     * Fixed at construction, so every page of one listing is requested against the same timestamp.
     */
    private final long requestTimestamp;

    public LectureCommentLoader(String lectureId, long requestTimestamp) {
        this.lectureId = lectureId;
        this.requestTimestamp = requestTimestamp;
    }

    @Override
    protected void loadData(Integer currentKey, int pageSize, final PageLoadCallback<LectureComment> callback) {
        loadComments(currentKey, pageSize, callback);
    }

    protected void loadComments(Integer id, int pageSize, final PageLoadCallback<LectureComment> callback) {
        LectureApi.createApi().getComments(lectureId, requestTimestamp, id, pageSize)
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseRsp) o);
                    }

                    public void handleResponse(BaseRsp<List<LectureComment>> rsp) {
                        super.onNext(rsp);
                        callback.onSuccess(rsp.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    @Override
    protected Integer nextKey(Integer currentKey, List<LectureComment> loadedData) {
        return computeNextOffset(currentKey, loadedData);
    }

    /**
     * The next offset is the current one plus the items just loaded: offset 20 with 10 comments
     * gives 30. An empty page gives 0.
     */
    protected Integer computeNextOffset(Integer currentKey, List<LectureComment> loadedData) {
        int offset;
        if (CollectionUtils.isEmpty(loadedData)) {
            offset = 0;
        } else {
            offset = currentKey + loadedData.size();
        }
        return offset;
    }

    protected Integer initialOffset() {
        return 0;
    }

    @Override
    protected Integer initialKey() {
        return initialOffset();
    }
}

/*
 * Loads the user's lesson reservations page by page for a paging view model, keyed by a Long
 * offset. The base class supplies each key. loadLessons runs the request off the main thread and
 * hands the list or the error to its callback. The next key comes from computeNextOffset.
 */
package unnamed;

import com.vallenix.android.one_to_one.list.data.LessonDetail;

import java.util.List;

public class LessonReservationLoader extends PagingViewModel<LessonDetail, Long> {

  private int pageSize = 20;
  private String tikuPrefix;

  public LessonReservationLoader(String tikuPrefix) {

    this.tikuPrefix = tikuPrefix;
  }

  @Override
  protected Long nextKey(Long key, List<LessonDetail> data) {
    return computeNextOffset(key, data);
  }

  @Override
  protected void loadData(Long key, int size, PageLoadCallback<LessonDetail> callback) {
    loadLessons(key, size, callback);
  }

  @Override
  protected Long initialKey() {
    return getInitialOffset();
  }

  protected void loadLessons(Long offset, int size, PageLoadCallback<LessonDetail> callback) {
    // No observeOn is applied, so the callback runs on the io scheduler thread that performed the
    // request.
    NetworkCalls.requestAsync(() -> fetchReservations(offset))
            .subscribe(new ResultObserver() {
              @Override
              public void onNext(Object ret) {
                deliverLessons((List<LessonDetail>) ret);
              }

              private void deliverLessons(List<LessonDetail> lessons) {
                super.onNext(lessons);

                callback.onSuccess(lessons);
              }

              @Override
              public void onError(Throwable e) {
                super.onError(e);

                callback.onError(e);
              }
            });

  }

  private List fetchReservations(Long offset) throws Exception {
    RequestParams params = new RequestParams();
    params.addParam("start", offset);
    params.addParam("len", this.pageSize);
    params.addParam("tiku_prefix", tikuPrefix);
    String url = String.format("%s/one2one/user_reservations", ServerUrls.getVersionPrefix());

    return NetworkCalls.requestList(url, params, LessonDetail.class);
  }

  protected Long computeNextOffset(Long preOffset, List<LessonDetail> lessons) {
    // Offsets advance by the fixed page size whatever the returned count: 0, then 20, then 40.
    return preOffset.longValue() + this.pageSize;
  }

  protected Long getInitialOffset() {
    return 0L;
  }
}

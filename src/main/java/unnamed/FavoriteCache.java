/*
 * Caches whether each question id is a favorite and lets the user toggle it. fetch asks the server
 * which of a batch of ids are favorites and returns a complete map: every requested id starts as
 * false, then each returned id is set to true. For example, ids 1, 2 and 3 with [2] returned give
 * {1: false, 2: true, 3: false}. favorite and unfavorite update the cache at once and send the
 * change on the io scheduler. On success they confirm the value; on failure they show a toast and
 * put the opposite value back.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class FavoriteCache extends NamedMap<Long, Boolean> {
    
    @Override
    public Observable<Map<Long, Boolean>> fetch(final List<Long> ids) {
        return RetrofitManager.getInstance()
                .getService(QuestionApi.buildPrefix(name), QuestionApi.class)
                .getCollects(IdUtils.joinLongs(ids))
                .map((List<Long> list) -> {
                    Map<Long, Boolean> map = new HashMap<Long, Boolean>();
                    for (Long id : ids) {
                        map.put(id, false);
                    }
                    if (CollectionUtils.isEmpty(list)) {
                        return map;
                    }
                    // Returned ids that were not requested are added as true as well.
                    for (Long id : list) {
                        map.put(id, true);
                    }
                    return map;
                });
    }
    
    public void favorite(final long id) {
        put(id, true);
        RetrofitManager.getInstance()
                .getService(QuestionApi.buildPrefix(name), QuestionApi.class)
                .addCollect(id)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe((ResponseBody responseBody) -> put(id, true), throwable -> {
                    ToastUtils.show(StringRes2.string.save_fail);
                    put(id, false);
                });
    }
    
    public void unfavorite(final long id) {
        put(id, false);
        RetrofitManager.getInstance()
                .getService(QuestionApi.buildPrefix(name), QuestionApi.class)
                .removeCollect(id)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe((ResponseBody responseBody) -> put(id, false), throwable -> {
                    ToastUtils.show(StringRes2.string.save_fail);
                    put(id, true);
                });
    }
    
}

/*
 * Caches, per key, a map of episodes by episode id. fetch loads a whole batch of keys in one call,
 * passing the cache's name as an argument. getEpisode looks up the key's map through getValue and
 * returns null when no map is stored or the episode id is absent.
 */
package unnamed;

import io.reactivex.Observable;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;

import java.util.List;
import java.util.Map;

public class EpisodeCache extends NamedMap<Long, Map<Integer, Episode>> {
    
    @Override
    public Observable<Map<Long, Map<Integer, Episode>>> fetch(List<Long> keys) {
        return RetrofitManager.getInstance()
                .getService(EpisodeApi.buildPrefix("gwy"), EpisodeApi.class)
                .fetchQuestionEpisodes(name, IdUtils.joinLongs(keys))
                .flatMap((BaseRsp<Map<Long, Map<Integer, Episode>>> rsp) -> {
                    // A failed BaseRsp becomes an ApiException error on the stream instead of
                    // emitting its data.
                    if (!rsp.isSuccess()) {
                        throw new ApiException("error code");
                    }
                    return Observable.just(rsp.getData());
                });
    }
    
    public Episode getEpisode(long key, int episodeId) {
        Map<Integer, Episode> map = getValue(key);
        if (map == null) {
            return null;
        }
        return map.get(episodeId);
    }
}

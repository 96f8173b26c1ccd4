/*
 * Fetches question metadata for a batch of ids in one call and maps each returned entry by its id,
 * widened to long. Unlike NoteCache, ids the server omits get no entry, so they are absent from
 * the returned map.
 */
package unnamed;

import io.reactivex.Observable;

import com.vallenix.android.business.question.data.QuestionMeta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionMetaCache extends NamedMap<Long, QuestionMeta> {
    
    @Override
    public Observable<Map<Long, QuestionMeta>> fetch(List<Long> keys) {
        return RetrofitManager.getInstance()
                .getService(QuestionApi.buildPrefix(name), QuestionApi.class)
                .getQuestionMeta(IdUtils.joinLongs(keys))
                .map((List<QuestionMeta> list) -> {
                    Map<Long, QuestionMeta> map = new HashMap<Long, QuestionMeta>();
                    for (QuestionMeta questionMeta : list) {
                        map.put((long) questionMeta.getId(), questionMeta);
                    }
                    return map;
                });
    }
    
}

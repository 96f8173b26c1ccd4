/*
 * Fetches notes for a batch of question ids in one call and keys them by each note's questionId,
 * skipping null entries. Any requested id the server did not return gets Note.emptyNote, so every
 * requested key ends up with a value.
 */
package unnamed;

import io.reactivex.Observable;

import com.vallenix.android.question.common.data.Note;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteCache extends NamedMap<Long, Note> {
    
    @Override
    public Observable<Map<Long, Note>> fetch(final List<Long> keys) {
        return RetrofitManager.getInstance()
                .getService(QuestionApi.buildPrefix(name), QuestionApi.class)
                .getNotes(IdUtils.joinLongs(keys))
                .map((List<Note> list) -> {
                    Map<Long, Note> map = new HashMap<Long, Note>();
                    for (Note note : list) {
                        if (note != null) {
                            // The cast makes the key box as Long, matching the requested ids.
                            map.put((long) note.questionId, note);
                        }
                    }
                    for (Long key : keys) {
                        if (!map.containsKey(key)) {
                            map.put(key, Note.emptyNote(key));
                        }
                    }
                    return map;
                });
    }
    
}

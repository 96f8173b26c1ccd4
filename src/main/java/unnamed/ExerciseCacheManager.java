/*
 * Keeps client-side caches for the question-answering flow: question metadata, collect entries,
 * notes, keypoint details and plain objects. Each is a PersistentCache keyed by a string built
 * from question and course ids. It extends ServerTimeDelta and overrides getPreferences to return
 * the parent's preferences cast to PreferenceManager. reset clears the parent state and four of
 * the caches but leaves questionMetaCache, so metadata survives a reset. The single instance is
 * created lazily with double-checked locking.
 */
package unnamed;

import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.uni.data.Collect;
import com.vallenix.android.uni.data.KeypointDetail;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 做题流程相关的客户端缓存管理器，仅限当前登录用户使用.
 */
public class ExerciseCacheManager extends ServerTimeDelta {
    /**
     * Only this cache is given a name. The anonymous TypeToken subclass keeps the full generic map
     * type, which erasure would otherwise drop, so Gson can rebuild entries as
     * CacheEntry<QuestionMeta> instead of plain maps.
     */
    private final PersistentCache<String, QuestionMeta> questionMetaCache =
            new PersistentCache<String, QuestionMeta>("question.meta") {
                @Override
                protected Type getValueType() {
                    return new TypeToken<HashMap<String, CacheEntry<QuestionMeta>>>() {
                    }.getType();
                }
            };
    private final PersistentCache<String, Collect> collectCache =
            new PersistentCache<String, Collect>() {
                @Override
                protected Type getValueType() {
                    return new TypeToken<HashMap<String, CacheEntry<Boolean>>>() {
                    }.getType();
                }
            };
    private final PersistentCache<String, Note> noteCache =
            new PersistentCache<String, Note>() {
                @Override
                protected Type getValueType() {
                    return new TypeToken<HashMap<String, CacheEntry<Note>>>() {
                    }.getType();
                }
            };
    private final PersistentCache<String, KeypointDetail> keypointDetailCache =
            new PersistentCache<String, KeypointDetail>() {
                @Override
                protected Type getValueType() {
                    return new TypeToken<HashMap<String, CacheEntry<KeypointDetail>>>() {
                    }.getType();
                }
            };
    private final PersistentCache<String, Object> objectCache =
            new PersistentCache<>();

    private static volatile ExerciseCacheManager instance;

    @Override
    protected AppPreferences getPreferences() {
        return getUserPreferences();
    }

    private ExerciseCacheManager() {
    }

    public static ExerciseCacheManager getInstance() {
        if (instance == null) {
            synchronized (ExerciseCacheManager.class) {
                if (instance == null) {
                    instance = new ExerciseCacheManager();
                }
            }
        }
        return instance;
    }

    public PersistentCache<String, QuestionMeta> getQuestionMetaCache() {
        return questionMetaCache;
    }

    public boolean putQuestionMeta(int courseId, int questionId, QuestionMeta value) {
        String key = cacheKey(courseId, questionId);
        // Metadata is stored with -1L, while notes and keypoint details pass 240000L. The boolean
        // result of put is returned unchanged.
        return questionMetaCache.put(key, value, -1L);
    }

    public QuestionMeta getQuestionMeta(int courseId, int questionId) {
        String key = cacheKey(courseId, questionId);
        CacheResult<QuestionMeta> result = questionMetaCache.get(key);
        // Only a found entry's value is returned; a miss gives null.
        if (result.found) {
            return result.value;
        }
        return null;
    }

    public boolean putNote(int courseId, Note value) {
        // The key comes from the note itself, so value must be non-null; a note for question 12 in
        // course 3 is stored under "12-3".
        String key = cacheKey(courseId, value.getQuestionId());
        return noteCache.put(key, value, 240000L);
    }

    public Note getNote(int courseId, int questionId) {
        String key = cacheKey(courseId, questionId);
        // Returns the result's value without checking found, unlike getQuestionMeta.
        return noteCache.get(key).value;
    }

    public KeypointDetail getKeypointDetail(int courseId, int questionId) {
        String key = cacheKey(courseId, questionId);
        return keypointDetailCache.get(key).value;
    }

    public void putKeypointDetail(int courseId, int questionId, KeypointDetail value) {
        String key = cacheKey(courseId, questionId);
        // The boolean result of put is discarded.
        keypointDetailCache.put(key, value, 240000L);
    }

    @Override
    public void reset() {
        // The parent state is reset first, then each listed cache is emptied.
        super.reset();
        collectCache.clear();
        noteCache.clear();
        keypointDetailCache.clear();
        objectCache.clear();
    }

    protected PreferenceManager getUserPreferences() {
        return (PreferenceManager) super.getPreferences();
    }

    private static String cacheKey(int courseId, int questionId) {
        // The question id comes first: questionId 101 and courseId 7 give "101-7".
        return questionId + "-" + courseId;
    }
}

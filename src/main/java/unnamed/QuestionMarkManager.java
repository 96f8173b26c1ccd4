/*
 * Stores underlined character ranges per question in ObjectCache under the key
 * userId_paperId_paperCacheId_questionId. addMark reads the stored ranges, merges the new one into
 * them with mergeMark and writes the result back. The range overload of delete removes the first
 * stored range equal to the one given and writes the rest back. Each operation opens a new
 * ObjectCache for QuestionMarkBean, so the stored data is the only state.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.vallenix.android.essay.feature.question.QuestionMarkBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 题目划线管理
 *
 * 根据user+paper隔离缓存列表；根据questionId隔离划线
 */
public class QuestionMarkManager {

    private static volatile QuestionMarkManager instance;

    public static QuestionMarkManager getInstance() {
        if (instance == null) {
            synchronized (QuestionMarkManager.class) {
                if (instance == null) {
                    instance = new QuestionMarkManager();
                }
            }
        }
        return instance;
    }

    private QuestionMarkManager() {

    }

    public List<IntRange> getMarks(int paperId, long paperCacheId, long questionId) {
        return store().getList(marksKey(paperId, paperCacheId, questionId), IntRange.class);
    }

    public void delete(int paperId, long paperCacheId, long questionId, IntRange range) {
        List<IntRange> list = getMarks(paperId, paperCacheId, questionId);
        // The break is required: removing from the list and then continuing the for-each would
        // throw ConcurrentModificationException.
        for (IntRange e : list) {
            // Only an exactly equal range is removed; a range that merely overlaps is neither
            // removed nor split.
            if (e.equals(range)) {
                list.remove(e);
                break;
            }
        }
        store().put(marksKey(paperId, paperCacheId, questionId), list);
    }

    /**
     * Removes only the entry stored under the userId_paperId_paperCacheId key.
     */
    public void delete(int paperId, long paperCacheId) {
        store().remove(listKey(paperId, paperCacheId));
    }

    public void addMark(int paperId, long paperCacheId, long questionId, IntRange range) {
        List<IntRange> list = getMarks(paperId, paperCacheId, questionId);
        list = mergeMark(list, range);
        store().put(marksKey(paperId, paperCacheId, questionId), list);
    }

    @NonNull
    public List<IntRange> mergeMark(List<IntRange> list, IntRange range) {
        if (range == null) {
            return list;
        }
        list.add(range);

        List<IntRange> newList = new ArrayList<>();
        // add to list first
        Collections.sort(list, (o1, o2) -> (o1.min - o2.min));
        IntRange current = list.get(0); // there's at least one range in this list
        for (IntRange e : list) {
            // The first pass compares the first range with itself; a range starting exactly at
            // current.max, such as [5,8] after [0,5], is merged as well.
            if (e.min <= current.max) { // merge
                current.max = Math.max(e.max, current.max);
            } else { // add
                newList.add(current);
                current = e;
            }
        }
        newList.add(current);
        return newList;
    }

    private ObjectCache store() {
        // A new ObjectCache is made on each call.
        return new ObjectCache(QuestionMarkBean.class);
    }
    private static String marksKey(int paperId, long paperCacheId, long questionId) {
        // Example: user 7, paper 3, cache 100, question 55 gives "7_3_100_55".
        return String.format("%s_%s", listKey(paperId, paperCacheId), questionId);
    }

    private static String listKey(int paperId, long paperCacheId) {
        return String.format("%s_%s_%s", UserSession.getInstance().getUserId(), paperId, paperCacheId);
    }
}

/*
 * Records which questions a user marked as unsure, as boolean entries in a key-value table keyed
 * by user, quiz, keypoint and question. Only true is ever stored: clearing the mark deletes the
 * key, and isUnsure reads a missing key as false. Keys share the prefix userId_quiz_kid, so
 * deleteUnsure can drop a whole keypoint at once.
 */
package unnamed;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.uni.storage.table.QuestionUnsureBean;

public class UnsureQuestionCache extends BaseDataController {
    private static volatile UnsureQuestionCache instance;

    private KvTable unsureCache;

    public static UnsureQuestionCache getInstance() {
        if (instance == null) {
            synchronized (UnsureQuestionCache.class) {
                if (instance == null) {
                    instance = new UnsureQuestionCache();
                }
            }
        }
        return instance;
    }

    private UnsureQuestionCache() {
        unsureCache = new KvTable(QuestionUnsureBean.class);
    }

    /**
     * With no logged-in user the exception is printed and nothing changes.
     */
    public void updateUnsure(int quiz, int keypoint, int qid, boolean unsure) {
        int userId = 0;
        try {
            userId = UserSession.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            e.printStackTrace();
            return;
        }
        if (unsure) {
            setUnsure(userId, quiz, keypoint, qid, unsure);
        } else {
            removeUnsure(userId, quiz, keypoint, qid);
        }
    }

    public boolean isUnsure(int quiz, int kid, int qid) {
        String key = buildUnsureKey(UserSession.getInstance().getUserId(), quiz, kid, qid);
        return unsureCache.getBoolean(key, false);
    }

    public void deleteUnsure(int quiz, int categoryId) {
        // The trailing underscore keeps category 1 from matching category 12: the prefix 5_3_1_
        // matches 5_3_1_88 but not 5_3_12_88.
        String key = buildPrefixKey(UserSession.getInstance().getUserId(), quiz, categoryId) + "_";
        unsureCache.deleteByPrefix(key);
    }

    private void removeUnsure(int userId, int quiz, int kid, int qid) {
        String key = buildUnsureKey(userId, quiz, kid, qid);
        unsureCache.delete(key);
    }

    public void setUnsure(int userId, int quiz, int kid, int qid, boolean unsure) {
        String key = buildUnsureKey(userId, quiz, kid, qid);
        unsureCache.putBoolean(key, unsure);
    }

    /**
     * For example, user 5, quiz 3, keypoint 1 and question 88 give 5_3_1_88.
     */
    private static String buildUnsureKey(int userId, int quiz, int kid, int qid) {
        return String.format("%s_%s", buildPrefixKey(userId, quiz, kid), qid);
    }

    private static String buildPrefixKey(int userId, int quiz, int kid) {
        return String.format("%s_%s_%s", userId, quiz, kid);
    }
}

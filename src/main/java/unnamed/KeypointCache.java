/*
 * Reads and writes keypoint data for a course: keypoint trees, keypoint details, per-user answers,
 * question-id lists and saved tree states. Most getters only read stored copies. The fetch methods
 * call the network synchronously, and for answers and question ids they write the result back
 * through the matching save method. Keypoint details are looked up in the in-memory cache and then
 * in the local table, and saves write both. Tree-state id lists live in the common data table
 * under keys from buildTreeCacheKey and pass in and out through an IdListCallback.
 */
package unnamed;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.data.KeypointDetail;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class KeypointCache extends BaseDataController {
    private static volatile KeypointCache instance = null;

    private KeypointCache() {

    }

    public static KeypointCache getInstance() {
        if (instance == null) {
            synchronized (KeypointCache.class) {
                if (instance == null) {
                    instance = new KeypointCache();
                }
            }
        }
        return instance;
    }

    /**
     * Searches every root of the stored tree depth-first and returns the first node whose id
     * equals kid. Returns null when no tree is stored or no node matches. Only the offline copy is
     * consulted, never the network.
     */
    public QKeypoint findKeypoint(int ticket, ListCategoriesApi.Filter filter, int kid) {
        List<QKeypoint> list = getCachedKeypoints(ticket, filter);
        if (list == null) {
            return null;
        }
        for (QKeypoint k : list) {
            QKeypoint found = findKeypointById(k, kid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Preorder recursion: the node is checked before its children, and a node with null children
     * ends that branch.
     */
    private QKeypoint findKeypointById(QKeypoint k, int kid) {
        if (k.getId() == kid) {
            return k;
        }
        if (k.getChildren() == null) {
            return null;
        }
        for (QKeypoint c : k.getChildren()) {
            QKeypoint ret = findKeypointById(c, kid);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }

    /**
     * Returns whatever getOffilneCache yields for this course and filter. findKeypoint treats a
     * null result as meaning that no tree is stored.
     */
    public List<QKeypoint> getCachedKeypoints(int courseId, ListCategoriesApi.Filter filter) {
        return (List<QKeypoint>) new CategoryKeypointApi(courseId, filter).getOffilneCache();
    }

    /**
     * Forces a network request and bypasses any offline copy; failures surface as the thrown
     * exceptions.
     */
    public List<QKeypoint> fetchKeypoints(int courseId, ListCategoriesApi.Filter filter) throws RequestAbortedException, ApiException {
        return (List<QKeypoint>) new CategoryKeypointApi(courseId, filter).syncCall(null, AbstractApi.CacheType.FORCE_NETWORK);
    }

    /**
     * Checks the in-memory cache first, then the local table, and returns null when neither has
     * the detail. Unlike QuestionDataCache.getNote, a table hit is returned without being put into
     * memory.
     */
    public KeypointDetail getKeypointDetail(int ticket, int kid) {
        KeypointDetail kd = getCache().getKeypointDetail(ticket, kid);
        if (kd != null) {
            return kd;
        }
        kd = getLocalStore().getKeypointDetailTable().getKeypointDetail(ticket, kid);
        if (kd != null) {
            return kd;
        }
        return null;
    }


    /**
     * A null detail is ignored, so this method never clears either store. Otherwise memory and the
     * local table are both updated.
     */
    public void saveKeypointDetail(int ticket, int kid, KeypointDetail detail) {
        if (detail != null) {
            getCache().putKeypointDetail(ticket, kid, detail);
            getLocalStore().getKeypointDetailTable().setKeypointDetail(ticket, kid, detail);
        }
    }

    /**
     * Reads only the local table for the current user; nothing is fetched.
     */
    public UserAnswer[] getUserAnswers(int ticket, int qid[]) {
        return getLocalStore().getUserAnswerTable().get(getUserId(), ticket, qid);
    }

    public UserAnswer[] fetchUserAnswers(int ticket, int qid[]) throws RequestAbortedException, ApiException {
        // Ids are requested in windows of 150. For 320 ids the windows are [0,150), [150,300) and
        // [300,320), with the last one clamped by to.
        final int windowSize = 150;
        List<UserAnswer> uas = new ArrayList<UserAnswer>();
        for (int i = 0; i < qid.length; i += windowSize) {
            int to = (i + windowSize) < qid.length ? (i + windowSize) : qid.length;
            int[] partQids = Arrays.copyOfRange(qid, i, to);
            // Each window is a blocking request. An exception stops the loop and propagates, so
            // nothing is saved if any window fails.
            uas.addAll((List<UserAnswer>) new UserAnswerRequest2(ticket, partQids).syncCall(null));
        }
        // All answers are saved together for the current user before they are returned.
        saveUserAnswers(ticket, uas);
        return uas.toArray(new UserAnswer[]{});
    }

    public void saveUserAnswers(int ticket, List<UserAnswer> userAnswers) {
        // Logs only the question ids of the answers being saved, not their contents.
        LogUtils.debug("cache", String.format("saveUserAnswer: %s", Arrays.toString(CacheUtils.mapToIds(userAnswers, new ListUtils.IdExtractor<UserAnswer>() {
            @Override
            public int extractId(UserAnswer ua) {
                return ua.getQuestionId();
            }
        }))));
        getLocalStore().getUserAnswerTable().set(getUserId(), ticket, userAnswers);
    }

    public List<Keypoint> fetchKeypointList(int ticket, ListCategoriesApi.Filter filter) throws RequestAbortedException, ApiException {
        return (List<Keypoint>) new ListCategoriesApi(ticket, filter).syncCall(getActivity());
    }

    /**
     * Stored ids for the GIANT filter are used when present. Only when none are stored is the
     * network asked, and fetchQuestionIds then stores the result for the next call.
     */
    public int[] getQuestionIds(int courseId, int categoryId) throws ApiException, RequestAbortedException {
        int[] stored = getGiantQuestionIds(courseId, categoryId);
        if (stored != null) {
            return stored;
        }
        return fetchQuestionIds(courseId, categoryId);
    }

    public int[] fetchQuestionIds(int courseId, int categoryId) throws RequestAbortedException, ApiException {
        List qls = (List) new KeypointRequest(courseId, categoryId).syncCall(getActivity());
        int[] qids = ArrayUtils.toIntArray(qls);
        saveGiantQuestionIds(courseId, categoryId, qids);
        return qids;
    }

    /**
     * Always uses the GIANT filter, while getCachedQuestionIds accepts any filter.
     */
    public int[] getGiantQuestionIds(int courseId, int categoryId) {
        return getCachedQuestionIds(courseId, ListCategoriesApi.Filter.GIANT, categoryId);
    }

    public void saveGiantQuestionIds(int courseId, int categoryId, int[] qids) {
        saveQuestionIds(courseId, ListCategoriesApi.Filter.GIANT, categoryId, qids);
    }

    public int[] getCachedQuestionIds(int courseId, ListCategoriesApi.Filter filter, int categoryId) {
        return getLocalStore().getKeypointQuestionIdListTable().getKeypointQuestionIds(courseId, getUserId(), filter,
                categoryId);
    }

    public void saveQuestionIds(int courseId, ListCategoriesApi.Filter filter, int categoryId,
                                int[] qids) {
        // A null id array is skipped, so any list stored earlier is kept.
        if (qids != null) {
            getLocalStore().getKeypointQuestionIdListTable().setKeypointQuestionIds(courseId, getUserId(), filter,
                    categoryId, qids);
        }
    }

    public void deleteByKey(String key) {
        UserSessionManager.getInstance3().getUserDataTable().delete(key);
    }

    /**
     * Builds courseKey_keypoint_tree_userId_categoryId; for example, course key "c", user 42 and
     * category 7 give "c_keypoint_tree_42_7". With no logged-in user the error is logged and
     * userId stays 0, so every logged-out caller gets the same key for a given course and
     * category.
     */
    public static String buildTreeCacheKey(String courseKey, int categoryId) {
        int userId = 0;
        try {
            userId = UserSession.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            LogUtils.error("genTreeStateCacheKey", e);
        }
        return courseKey + "_keypoint_tree_" + userId + "_" + categoryId;
    }

    /**
     * A positive subjectId adds one more suffix, giving "c_keypoint_tree_42_7_3". Zero or a
     * negative value falls back to the shorter key.
     */
    public static String buildTreeCacheKey(String courseKey, int categoryId, int subjectId) {
        return subjectId > 0
                ? buildTreeCacheKey(courseKey, categoryId) + "_" + subjectId
                : buildTreeCacheKey(courseKey, categoryId);
    }

    /**
     * An empty id list deletes the entry instead of storing an empty list, so loadIdList later
     * reports onNoActiveIds.
     */
    public void saveIdList(String cacheKey, IdListCallback treeStateCallback) {
        List<Integer> activeIds = treeStateCallback.getActiveIds();
        if (activeIds.isEmpty()) {
            UserSessionManager.getInstance3().getCommonDataTable().delete(cacheKey);
            return;
        }

        // The TypeToken carries the generic List<Integer> type, which erasure would otherwise
        // lose.
        UserSessionManager.getInstance3().getCommonDataTable().setListData(cacheKey, activeIds, new TypeToken<List<Integer>>() {
        });
    }

    /**
     * Calls exactly one callback method: onNoActiveIds when nothing is stored, otherwise
     * restoreActiveIds with the ids in a HashSet, which drops duplicates and order.
     */
    public void loadIdList(String cacheKey, IdListCallback treeStateCallback) {
        List<Integer> activeIds = UserSessionManager.getInstance3().getCommonDataTable().getListData(cacheKey, new TypeToken<List<Integer>>() {
        });
        if (activeIds == null) {
            treeStateCallback.onNoActiveIds();
        } else {
            treeStateCallback.restoreActiveIds(new HashSet<Integer>(activeIds));
        }
    }
}

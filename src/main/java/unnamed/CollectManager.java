/*
 * Keeps an in-memory record of which items, keyed by tiku and collect id, the user has collected,
 * and changes it only through network requests. Adding and removing each send one request from the
 * current activity. On success they update collectedMap, show a toast and broadcast an
 * UpdateCollectIntent; on failure they show a toast. An optional ApiCallback hears each outcome,
 * and addCollects marks a batch of ids returned by the server. The map starts empty, so
 * isCollected reports false until one of these requests has succeeded.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.ApiException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectManager extends BaseDataController {
    private static volatile CollectManager instance;
    /**
     * Only true is ever stored; removal deletes the key instead of storing false.
     */
    private Map<String, Boolean> collectedMap = new HashMap<>();

    /**
     * Double-checked locking: volatile makes the instance created inside the synchronized block
     * visible to threads that read it without taking the lock.
     */
    public static CollectManager getInstance() {
        if (instance == null) {
            synchronized (CollectManager.class) {
                if (instance == null) {
                    instance = new CollectManager();
                }
            }
        }
        return instance;
    }

    private CollectManager() {
    }

    public boolean isCollected(String tiku, int collectId) {
        String key = collectKey(tiku, collectId);
        // An absent key, whether never loaded or removed, reads as not collected.
        if (collectedMap.containsKey(key)) {
            return collectedMap.get(key);
        }
        return false;
    }

    public void addCollect(String tiku, final int collectId) {
        // Passing a null callback turns every callback step in the request into a no-op.
        addCollectWithCallback(tiku, collectId, null);
    }

    public void addCollectWithCallback(final String tiku, final int collectId, final ApiCallback callback) {
        // Each override calls super first, so the base request handling runs before the caller's
        // callback and the map update.
        AddCollectRequest addCollectRequest = new AddCollectRequest(tiku, collectId) {
            @Override
            public void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                if (callback != null) {
                    callback.onPartialResult(aVoid);
                }
                // The map changes only after the server confirms, so isCollected does not show the
                // item as collected while the add is pending.
                collectedMap.put(collectKey(tiku, collectId), true);
                UiHelper.showToast(R.string.add_collect_success);
                UpdateCollectIntent collectIntent = new UpdateCollectIntent();
                // Sent after the map update, so a receiver that queries isCollected already sees
                // the new state.
                LoginErrorHandler.getInstance().sendBroadcast(collectIntent);
            }

            @Override
            public void onFailed(ApiException apiException) {
                super.onFailed(apiException);
                if (callback != null) {
                    callback.onApiError(apiException);
                }
                UiHelper.showToast(R.string.add_collect_failed);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null) {
                    callback.onFinish();
                }
                // After the caller's onFinish, a tourist session with a non-null activity from
                // getActivity gets the login prompt; removal has no such step.
                FbActivity activity = CollectManager.this.getActivity();
                if(activity!=null && UserSession.getInstance().isTouristLoggedIn()){
                    TouristLimitManager.showLoginPrompt(activity);
                }
            }
        };

        addCollectRequest.call(AppRuntime.getInstance().getCurrentActivity());

    }

    public void removeCollect(String tiku, final int collectId) {
        removeCollectWithCallback(tiku, collectId, null);
    }

    public void removeCollectWithCallback(final String tiku, final int collectId, final ApiCallback callback) {
        DeleteCollectRequest deleteCollectRequest = new DeleteCollectRequest(tiku, collectId) {
            @Override
            public void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                if (callback != null) {
                    callback.onPartialResult(aVoid);
                }
                // Removing the key returns the item to the same state as one never collected.
                collectedMap.remove(collectKey(tiku, collectId));
                UiHelper.showToast(R.string.remove_collect_success);
                UpdateCollectIntent collectIntent = new UpdateCollectIntent();
                LoginErrorHandler.getInstance().sendBroadcast(collectIntent);
            }

            @Override
            public void onFailed(ApiException apiException) {
                super.onFailed(apiException);
                if (callback != null) {
                    callback.onApiError(apiException);
                }
                UiHelper.showToast(R.string.remove_collect_failed);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        deleteCollectRequest.call(AppRuntime.getInstance().getCurrentActivity());
    }

    public void addCollects(final String tiku, int[] ids) {
        CollectIdsRequest collectIdsRequest = new CollectIdsRequest(tiku, ids) {
            @Override
            public void onSuccess(Object integers) {
                super.onSuccess(integers);
                // Each id in the reply is marked collected; ids missing from it keep whatever
                // state they had, so this call only ever adds marks.
                for (int collectId : (List<Integer>) integers) {
                    collectedMap.put(collectKey(tiku, collectId), true);
                }
                UpdateCollectIntent collectIntent = new UpdateCollectIntent();
                LoginErrorHandler.getInstance().sendBroadcast(collectIntent);
            }
        };
        collectIdsRequest.call(AppRuntime.getInstance().getCurrentActivity());
    }

    private String collectKey(String tiku, int collectId) {
        // Joins tiku and id with an underscore, e.g. "math" and 42 give "math_42"; the same pair
        // always yields the same key.
        return String.format("%s_%s", tiku, collectId);
    }
}

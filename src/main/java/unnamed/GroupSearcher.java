/*
 * Searches groups by a key in two steps: a local pass over the user's cached groups by name, then
 * a server lookup that treats the key as a group id. The listener gets one call with both, local
 * matches first, even when the server call fails.
 */
package unnamed;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds groups for a search key: the user's own groups whose name contains the key, and the group
 * whose id is the key, asked from the IM server.
 */
public class GroupSearcher {
    private final SearchResultListener listener;

    public GroupSearcher(SearchResultListener listener) {
        this.listener = listener;
    }

    public void searchGroup(final String key) {
        // Filled by the local pass and finished in the callback, so the list must outlive this
        // method.
        final List<TIMGroupDetailInfo> found = new ArrayList<>();
        for (TIMGroupCacheInfo info : ConversationInfoCache.loadLocalGroups()) {
            String name = info.getGroupInfo().getGroupName();
            // Substring match, case-sensitive; groups without a name are skipped.
            if (name != null && name.contains(key)) {
                found.add(info.getGroupInfo());
            }
        }
        TIMGroupManagerExt.getInstance().getGroupInfo(Collections.singletonList(key),
                new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        // A failed id lookup still shows the name matches.
                        listener.showResults(found);
                    }

                    @Override
                    public void onSuccess(List<TIMGroupDetailInfoResult> results) {
                        if (results != null) {
                            for (TIMGroupDetailInfoResult result : results) {
                                // A code other than 0 means no group has this id.
                                if (result.getResultCode() == 0 && !containsGroup(found, result.getGroupId())) {
                                    // A group found by both name and id is added only once.
                                    found.add(result);
                                }
                            }
                        }
                        listener.showResults(found);
                    }
                });
    }

    /**
     * Linear scan comparing the given id with each listed group's id using equals.
     */
    private static boolean containsGroup(List<TIMGroupDetailInfo> groups, String groupId) {
        for (TIMGroupDetailInfo info : groups) {
            if (info.getGroupId().equals(groupId)) {
                return true;
            }
        }
        return false;
    }
}

package unnamed;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the details of some groups from the IM server and hands them to a GroupInfoCallback.
 * Nothing is fetched for an invalid group; a failed or empty fetch does not call back.
 */
public class GroupInfoLoader {
    private final GroupInfoCallback callback;
    private final List<String> groupIds;
    private final boolean valid;

    public GroupInfoLoader(GroupInfoCallback callback, List<String> groupIds, boolean valid) {
        this.callback = callback;
        this.groupIds = groupIds;
        this.valid = valid;
    }

    public void load() {
        if (!valid || groupIds == null || groupIds.isEmpty()) {
            return;
        }
        TIMGroupManagerExt.getInstance().getGroupInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.debug("GroupInfoLoader", "load group info failed " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> results) {
                if (results == null || results.isEmpty()) {
                    return;
                }
                callback.onGroupInfoLoaded(new ArrayList<TIMGroupDetailInfo>(results));
            }
        });
    }
}

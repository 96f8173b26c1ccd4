package unnamed;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

/**
 * Receives the group details that a GroupInfoLoader fetched, in the order of the ids asked for.
 */
public interface GroupInfoCallback {
    void onGroupInfoLoaded(List<TIMGroupDetailInfo> infos);
}

package unnamed;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Group names by group id, read from the IM SDK's local group cache and kept once found.
 */
public class GroupNameCache {
    private static final GroupNameCache instance = new GroupNameCache();

    private final Map<String, String> names = new ConcurrentHashMap<>();

    private GroupNameCache() {
    }

    public static GroupNameCache getInstance() {
        return instance;
    }

    /**
     * "" when the name is not known.
     */
    public String getName(String groupId) {
        if (groupId == null) {
            return "";
        }
        String name = names.get(groupId);
        if (name != null) {
            return name;
        }
        TIMGroupDetailInfo info = TIMGroupManagerExt.getInstance().queryGroupInfo(groupId);
        if (info == null || info.getGroupName() == null) {
            return "";
        }
        names.put(groupId, info.getGroupName());
        return info.getGroupName();
    }
}

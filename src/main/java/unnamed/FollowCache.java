package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * 关注状态缓存
 * 分别维护已关注和未关注的用户ID集合
 */
public class FollowCache {
    /** 已关注用户ID集合 */
    private static Set<Long> followedIds = new HashSet<>();

    /** 未关注用户ID集合 */
    private static Set<Long> unfollowedIds = new HashSet<>();

    private static Set<Long> pendingIds = new HashSet<>();

    /**
     * 标记用户已关注
     * @param userId 用户ID
     *
     * Logic：
     * - 添加到已关注集合
     * - 从未关注集合中移除，确保状态一致性
     */
    public static void markFollowed(long userId) {
        // A user is in at most one of the two sets, because each mark adds to one set and removes
        // from the other.
        followedIds.add(userId);
        unfollowedIds.remove(userId);
    }

    /**
     * 标记用户未关注
     * @param userId 用户ID
     *
     * Logic：
     * - 添加到未关注集合
     * - 从已关注集合中移除，确保状态一致性
     */
    public static void markUnfollowed(long userId) {
        unfollowedIds.add(userId);
        followedIds.remove(userId);
    }

    /**
     * 检查用户是否已关注
     * @param userId 用户ID
     * @return 是否已关注
     *
     * Logic：
     * - 直接检查已关注集合
     * - 快速查询，O(1)时间复杂度
     */
    public static boolean isFollowed(long userId) {
        // Users never marked and users marked unfollowed both return false. The sets are static
        // HashSets shared by the whole process.
        return followedIds.contains(userId);
    }

    private static Set<Long> otherIds = new HashSet<>();

}

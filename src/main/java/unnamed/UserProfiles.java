/*
 * Looks up display data for users and conversations. The current user's profile comes from
 * CurrentUser, other profiles from ProfileCache, and conversation info from ConversationInfoCache.
 * The avatar, nickname and name helpers fall back to an empty string or the id when nothing is
 * found.
 */
package unnamed;

import com.tencent.imsdk.TIMUserProfile;

public class UserProfiles {
    /* 先从CurrentUser中取资料，再从ProfileCache中取资料 */
    public static TIMUserProfile getProfile(String userId) {
        // userId must be non-null, since equals is called on it.
        if (userId.equals(CurrentUser.getInstance().getUserId())) {
            return CurrentUser.getInstance().getProfile();
        } else {
            return ProfileCache.getInstance().getProfile(userId);
        }
    }

    /* 获取某个用户的头像url */
    public static String getAvatarUrl(String userId) {
        TIMUserProfile profile = getProfile(userId);
        if (profile != null) {
            return profile.getFaceUrl();
        }
        // No profile gives an empty URL rather than null.
        return "";
    }

    /* 获取某个用户的昵称，取不到时返回 userId */
    public static String getNickname(String userId) {
        TIMUserProfile profile = getProfile(userId);
        // Falls back to the raw id when the profile or its nickname is missing or empty.
        return (profile == null || StringUtils2.isEmpty(profile.getNickName())) ? userId : profile.getNickName();
    }

    public static GroupListItem getConversationInfo(String convMode, String conversationId) {
        return ConversationInfoCache.getInstance().getInfo(convMode, conversationId);
    }

    public static String getConversationName(String convMode, String conversationId) {
        GroupListItem info = getConversationInfo(convMode, conversationId);
        if (info != null) {
            return info.getName();
        }
        // Unknown conversations get an empty name.
        return "";
    }
}

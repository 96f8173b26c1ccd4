package unnamed;

import android.view.View;

import com.vallenix.android.moment.article.view.FollowButton;
import com.vallenix.android.moment.user.data.UserRelation;

/**
 * 关注按钮辅助工具
 * 根据用户关系控制关注按钮的可见性和显示状态
 */
public class FollowButtonHelper {

    /**
     * 绑定关注按钮到用户关系对象上
     * 重载方法，标志默认为false
     *
     * @param followButton 关注按钮组件
     * @param userRelation 用户关系数据，包含是否已关注的状态
     */
    public static void bindFollowButton(FollowButton followButton, UserRelation userRelation) {
        bindFollowButtonWithFlag(followButton, userRelation, false);
    }

    /**
     * 刷新关注按钮状态
     * 重载方法，标志默认为false
     *
     * @param followButton 关注按钮组件
     * @param userRelation 用户关系数据，包含最新的关注状态
     */
    public static void refreshFollowButton(FollowButton followButton, UserRelation userRelation) {
        updateFollowButton(followButton, userRelation, false);
    }

    /**
     * 绑定关注按钮到用户关系对象上（带标志）
     * 目标用户是当前登录用户自己时隐藏按钮，否则显示
     * 然后调用单独的更新方法
     *
     * @param followButton 关注按钮组件
     * @param userRelation 用户关系数据，包含目标用户ID和关注状态
     * @param forceFollow 为true时按与关注状态相反的状态显示
     */
    public static void bindFollowButtonWithFlag(FollowButton followButton, UserRelation userRelation, boolean forceFollow) {
        // The target is compared with the signed-in user's id. INVISIBLE keeps the button's space
        // in the layout, and both branches set visibility, so a reused button never keeps an
        // earlier state.
        if (userRelation.getTargetId() == UserSession.getInstance().getUserId()) {
            followButton.setVisibility(View.INVISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
        updateFollowButton(followButton, userRelation, forceFollow);
    }

    /**
     * 更新关注按钮的显示状态
     * 标志与isFollow不同时显示已关注（对方是粉丝时显示互相关注），否则显示未关注
     *
     * @param followButton 要更新的关注按钮
     * @param userRelation 用户关系数据
     * @param isChanged 为true时按与关注状态相反的状态显示
     */
    public static void updateFollowButton(FollowButton followButton, UserRelation userRelation, boolean isChanged) {
        // The flag inverts the stored state. With isFollow false and the flag true the button
        // shows followed; with both true it shows not followed.
        boolean isFollowChanged = isChanged != userRelation.isFollow();
        if (isFollowChanged) {
            // Mutual follow appears only when the resulting state counts as followed and the
            // target is also a fan.
            if (userRelation.isFan()) {
                followButton.showMutualFollowed();
            } else {
                followButton.showFollowed();
            }
        } else {
            followButton.showNotFollowed();
        }
    }


}

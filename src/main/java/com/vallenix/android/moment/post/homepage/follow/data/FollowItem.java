/*
 * Holds one entry of a follow list: the user, their post count, a score and the viewer's relation
 * to that user. Reading the relation also points its target at this item's user id.
 */
package com.vallenix.android.moment.post.homepage.follow.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.moment.user.data.UserRelation;

public class FollowItem extends BaseData {
    public int getPostNum() {
        return postNum;
    }

    public UserInfo getUserInfo() {
        return userInfoRet;
    }

    public long getScore() {
        return score;
    }

    /**
     * Returns null when no relation is present; each call rewrites the target id as a side effect.
     */
    public UserRelation getUserRelation() {
        // Keep the relation's target in sync with the user it belongs to
        if (userRelationRet != null && userInfoRet != null) {
            userRelationRet.setTargetId(userInfoRet.getUserId());
        }
        return userRelationRet;
    }

    /**
     * Both flags are false when the relation is absent.
     */
    public boolean isFan() {
        return userRelationRet != null && userRelationRet.isFan();
    }

    public boolean isFollow() {
        return userRelationRet != null && userRelationRet.isFollow();
    }

    private int postNum;
    private UserInfo userInfoRet;
    private long score;
    private UserRelation userRelationRet;
}

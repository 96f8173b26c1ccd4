/*
 * Holds the header data for a user's home page: the user, the viewer's relation to that user, a
 * community, follow, fan and post counts, a description, auth text, a replier flag and a price.
 * Most fields have getters only. getUserRelation links the relation to the user each time it is
 * read. copyState refreshes the counts and user data from a newer instance.
 */
package com.vallenix.android.moment.post.homepage;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.community.CommunityInfo;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.moment.user.data.UserRelation;

/**
 * 用户主页基本信息
 */
public class UserMainPageInfo extends BaseData {
    /**
     * 小组信息
     */
    private CommunityInfo communityInfo;
    // 用户信息
    private UserInfo userInfoRet;
    private UserRelation userRelationRet;

    /**
     * Any positive value turns on isShowAuth(). Zero or a negative value hides it.
     */
    private int authEntry;
    private int columnFollowNum;
    private int fanNum;
    private int postNum;
    private int userFollowNum;
    private String desc;
    private String authInfo;

    /**
     * Read as a flag: only the value 1 makes isReplier() true, and any other value, including 2,
     * gives false.
     */
    private int isReplier;
    private double price;

    public CommunityInfo getCommunityInfo() {
        return communityInfo;
    }

    public void setCommunityInfo(CommunityInfo communityInfo) {
        this.communityInfo = communityInfo;
    }

    public int getColumnFollowNum() {
        return columnFollowNum;
    }

    public int getFanNum() {
        return fanNum;
    }

    public int getPostNum() {
        return postNum;
    }

    public int getUserFollowNum() {
        return userFollowNum;
    }

    public UserInfo getUserInfo() {
        return userInfoRet;
    }

    /**
     * Each read sets the relation's target id to this user's id, so callers get a relation that
     * points at the page owner. If either object is null, the relation is returned untouched, and
     * that may be null.
     */
    public UserRelation getUserRelation() {
        if (userInfoRet != null && userRelationRet != null) {
            userRelationRet.setTargetId(userInfoRet.getUserId());
        }
        return userRelationRet;
    }

    public boolean isShowAuth() {
        return authEntry > 0;
    }

    /**
     * pageInfo must not be null. communityInfo, desc, authInfo, isReplier and price are not copied
     * and keep their current values. The user and relation objects are shared by reference, not
     * cloned.
     */
    public void copyState(UserMainPageInfo pageInfo) {
        this.columnFollowNum = pageInfo.columnFollowNum;
        this.fanNum = pageInfo.fanNum;
        this.postNum = pageInfo.postNum;
        this.userFollowNum = pageInfo.userFollowNum;
        this.userInfoRet = pageInfo.userInfoRet;
        this.userRelationRet = pageInfo.userRelationRet;
        this.authEntry = pageInfo.authEntry;
    }

    public String getDesc() {
        return desc;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public double getPrice() {
        return price;
    }

    public boolean isReplier() {
        return this.isReplier == 1;
    }
}

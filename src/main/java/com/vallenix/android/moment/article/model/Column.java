/*
 * Describes a source channel that an article can point to, with its follower count and the current
 * user's follow flag. Setting the follow flag also records the change in FollowCache under the
 * channel id, which keeps the flag and the cache in step.
 */
package com.vallenix.android.moment.article.model;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

import unnamed.FollowCache;

public class Column extends BaseData implements Serializable {
    private int id;
    private String icon;
    private boolean interest;
    private int interestNum;
    private String name;
    private long score;
    private int articleNum;

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isInterest() {
        return interest;
    }

    public int getInterestNum() {
        return interestNum;
    }

    public String getName() {
        return name;
    }

    public long getScore() {
        return score;
    }

    public void setInterest(boolean interest) {
        this.interest = interest;
        // The cache is written on every call, even when the flag is unchanged, and interestNum is
        // not adjusted here; callers set it separately.
        if (interest)
            FollowCache.markFollowed(id);
        else
            FollowCache.markUnfollowed(id);
    }

    public void setInterestNum(int interestNum) {
        this.interestNum = interestNum;
    }

    public int getArticleNum() {
        return articleNum;
    }
}

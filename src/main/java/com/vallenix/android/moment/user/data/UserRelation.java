/*
 * Serializable follow relation with another user, identified by targetId, which is read from the
 * JSON key toUserId. Both flags are stored as 0/1 integers behind boolean accessors, and changing
 * the follow flag also updates FollowCache.
 */
package com.vallenix.android.moment.user.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.FollowCache;

public class UserRelation extends BaseData implements Serializable {

    @SerializedName("toUserId")
    private long targetId;
    private int isFollow;
    private int isFan;

    public long getTargetId() {
        return targetId;
    }

    /**
     * 只在 targetId 尚未设置时赋值
     */
    public void setTargetId(long targetId) {
        // A non-zero id, for example one parsed from JSON, is never overwritten; only an id that
        // is still 0 takes the new value.
        if (this.targetId == 0) {
            this.targetId = targetId;
        }
    }

    /**
     * Only the stored value 1 counts as true.
     */
    public boolean isFollow() {
        return isFollow == 1;
    }

    public void setIsFollow(boolean follow) {
        isFollow = follow ? 1 : 0;
        // Each change is mirrored into FollowCache under targetId, so the id must be set first;
        // while targetId is still 0, the cache is updated for id 0.
        if (follow) {
            FollowCache.markFollowed(targetId);
        } else {
            FollowCache.markUnfollowed(targetId);
        }
    }

    public boolean isFan() {
        return isFan == 1;
    }

    public void setIsFan(boolean fan) {
        isFan = fan ? 1 : 0;
    }
}

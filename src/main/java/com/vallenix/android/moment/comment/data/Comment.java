/*
 * Holds one comment as the server returns it, with its author, the user it replies to and a nested
 * list of replies of the same type. Most fields can only be read through getters. Only the like
 * count, like flag, reply count and reply list have setters, so a like or a new reply is applied
 * locally through those.
 */
package com.vallenix.android.moment.comment.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.user.data.UserInfo;

import java.util.List;

public class Comment extends BaseData {
    private long id;

    private int status;

    private long createTime;

    private long updateTime;

    private String comment;

    private long targetId;

    private int likeNum;

    private int targetType;

    /**
     * Kept as an int rather than a boolean: any value above zero reads as liked in isLike(), and
     * setIsLike only ever writes 1 or 0.
     */
    public int isLike;

    private long score;

    private int childCommentNum;

    /**
     * Replies are Comment objects themselves. childCommentNum is a separate field and is not
     * derived from the size of this list.
     */
    private List<Comment> childComments;

    private UserInfo referUser;

    private UserInfo senderUser;

    public Comment() {
    }

    @SuppressWarnings("unused")
    public int getChildCommentNum() {
        return childCommentNum;
    }

    public void setChildCommentNum(int childCommentNum) {
        this.childCommentNum = childCommentNum;
    }

    @SuppressWarnings("unused")
    public List<Comment> getChildComments() {
        return childComments;
    }

    public void setChildComments(List<Comment> childComments) {
        this.childComments = childComments;
    }

    @SuppressWarnings("unused")
    public String getComment() {
        return comment;
    }

    @SuppressWarnings("unused")
    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLike() {
        return isLike > 0;
    }

    /**
     * Maps true to 1 and false to 0. A value such as 5 set from outside still reads as liked until
     * this overwrites it.
     */
    public void setIsLike(boolean isLike) {
        this.isLike = isLike ? 1 : 0;
    }

    public UserInfo getReferUser() {
        return referUser;
    }

    public UserInfo getSenderUser() {
        return senderUser;
    }

    @SuppressWarnings("unused")
    public long getScore() {
        return score;
    }

    @SuppressWarnings("unused")
    public int getStatus() {
        return status;
    }

    public long getTargetId() {
        return targetId;
    }

    @SuppressWarnings("unused")
    public int getTargetType() {
        return targetType;
    }

    @SuppressWarnings("unused")
    public long getUpdateTime() {
        return updateTime;
    }
}

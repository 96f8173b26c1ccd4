/*
 * Data model for one comment, with its text, author, the user it replies to, its like state and
 * count, its target, and an optional list of child comments of the same type. Getters return the
 * parsed fields as they are, so childComments may be null.
 */
package com.vallenix.android.module.feed.model;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ArticleComment extends BaseData {
    /**
     * These target types say whether targetId refers to an article or to another comment.
     */
    public static final int TARGET_TYPE_ARTICLE = 1;
    public static final int TARGET_TYPE_COMMENT = 2;

    private int childCommentNum;
    private List<ArticleComment> childComments;
    private String comment;
    private long createTime;
    private long id;
    /**
     * Stored as an int, where any value above zero means liked. setIsLike writes only 1 or 0.
     */
    public int isLike;
    private int likeNum;
    private UserInfo referUser;
    private UserInfo senderUser;
    private long score;
    private int status;
    private long targetId;
    private int targetType;
    private long updateTime;

    public int getChildCommentNum() {
        return childCommentNum;
    }

    public void setChildCommentNum(int childCommentNum) {
        this.childCommentNum = childCommentNum;
    }

    public List<ArticleComment> getChildComments() {
        return childComments;
    }

    public void setChildComments(List<ArticleComment> childComments) {
        this.childComments = childComments;
    }

    public String getComment() {
        return comment;
    }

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

    public void setIsLike(boolean isLike) {
        this.isLike = isLike ? 1 : 0;
    }

    public UserInfo getReferUser() {
        return referUser;
    }

    public UserInfo getSenderUser() {
        return senderUser;
    }

    public long getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}

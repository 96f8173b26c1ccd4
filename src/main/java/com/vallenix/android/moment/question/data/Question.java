/*
 * Describes one question: its text, images, asker and replier, price and timing, a status code and
 * per-viewer counters. Most fields have only getters and are filled when the detail response is
 * parsed by class. The few setters (comment, like and read counts, like flag, free flag, show
 * type, extension info) let a screen update its copy in place after an action succeeds, without
 * fetching it again.
 */
package com.vallenix.android.moment.question.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.ExtendInfo;
import com.vallenix.android.moment.user.data.UserInfo;

import java.util.List;

public class Question extends BaseData {

    // 状态。
    public static final int STATUS_UNPAY = 0; // 未付款
    /**
     * The status codes run from 0 to 6 and are compared against the int status field; nothing here
     * checks that a stored status is one of them.
     */
    public static final int STATUS_UNANSWER = 1; // 等待答疑
    public static final int STATUS_UNAUDITED = 2; // 等待审核
    public static final int STATUS_REFUSE = 3; // 审核失败
    public static final int STATUS_AUDITED = 4; // 审核通过
    public static final int STATUS_EXPIRED = 5; // 已过期
    public static final int STATUS_UNEXPIRED = 6; // 未过期

    private long id;// 问答id
    private String title;// 问题标题
    private String content;// 问题内容
    private String bizContext;
    /**
     * Stored as given, with no check on its shape; the getter returns this same array rather than
     * a copy.
     */
    private int[][] highlights;// 高亮文字范围
    private List<String> imgUrls;// 问题描述图片url
    private int showType;
    /**
     * Kept as an int like the server value; isFree() is true only for 1, while setIsFree writes
     * any int without checking it.
     */
    private int isFree;
    private UserInfo questionUser;// 提问者信息
    private UserInfo replierInfo;// 回答方信息
    private long score;
    private double price;
    private long issuedTime;
    private long restTime;
    private int status;// 状态
    private long createdTime;
    private int focusNum;
    private ExtendInfo extendInfo;

    private int isLiked;// 是否点赞,0未，1已
    private int likeNum;// 点赞数量
    private int commentNum;// 评论数量
    private int readNum;//浏览量

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBizContext() {
        return bizContext;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(ExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public int[][] getHighlights() {
        return highlights;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isFree() {
        return isFree == 1;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    /**
     * Any value other than 1 reads as not liked; setIsLiked writes back only 0 or 1, so a toggle
     * such as setIsLiked(!getIsLiked()) always stores a valid flag.
     */
    public boolean getIsLiked() {
        return isLiked == 1;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked ? 1 : 0;
    }

    public int getLikeNum() {
        return likeNum;
    }

    /**
     * Lets a like toggle adjust the count locally, e.g. 10 becomes 11 on a like and returns to 10
     * on an unlike.
     */
    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public UserInfo getQuestionUser() {
        return questionUser;
    }

    public UserInfo getReplierInfo() {
        return replierInfo;
    }

    public long getScore() {
        return score;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getStatus() {
        return status;
    }

    public double getPrice() {
        return price;
    }

    public long getIssuedTime() {
        return issuedTime;
    }

    public long getRestTime() {
        return restTime;
    }

    public int getFocusNum() {
        return focusNum;
    }
}

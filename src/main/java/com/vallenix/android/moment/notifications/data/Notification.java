/*
 * Holds one received notification as read-only data: the class shows no setters or constructor, so
 * its fields keep whatever the filling code put there, and each getter returns its field as is.
 * The type field is read against the TYPE_ constants (1 to 8), and targetContentType against the
 * TARGET_CONTENT_TYPE_ constants. The two sets reuse values: 5 means TYPE_QUESTION_NEW in one set
 * and TARGET_CONTENT_TYPE_IMAGE in the other, so a number only makes sense next to the field it
 * came from.
 */
package com.vallenix.android.moment.notifications.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.user.data.UserInfo;

/**
 * 通知实体类
 */
public class Notification extends BaseData {


    /**
     * 通知类型：点赞
     */
    public static final int TYPE_FAVORITE = 1;
    /**
     * 通知类型：评论
     */
    public static final int TYPE_COMMENT = 2;
    /**
     * 通知类型：关注
     */
    public static final int TYPE_FOLLOW = 3;
    /**
     * 通知类型：转发
     */
    public static final int TYPE_FORWARD = 4;
    /**
     * 通知类型：新的问题
     */
    public static final int TYPE_QUESTION_NEW = 5;
    /**
     * 通知类型：问题回答
     */
    public static final int TYPE_QUESTION_ANSWER = 6;
    /**
     * 通知类型：问题精华
     */
    public static final int TYPE_QUESTION_ESSENCE = 7;
    /**
     * 通知类型：问题关闭
     */
    public static final int TYPE_QUESTION_CLOSE = 8;
    /**
     * 通知被操作体类型： 图片
     */
    public static final int TARGET_CONTENT_TYPE_IMAGE = 5;
    /**
     * 通知被操作体类型： 文本
     */
    public static final int TARGET_CONTENT_TYPE_TEXT = 1;

    /**
     * 通知唯一标识
     */
    private int id;
    /**
     * 通知类型
     */
    private int type;
    /**
     * 通知发出者信息
     */
    private UserInfo msgSender;
    /**
     * 通知内容
     */
    private String content;
    /**
     * 发出通知的时间
     */
    private long issueTime;
    /**
     * 积分
     */
    private long score;
    /**
     * 被操作体内容
     */
    private String targetContent;
    /**
     * 被操作体类型
     */
    private int targetContentType;
    /**
     * 被操作体id
     */
    private long targetId;
    /**
     * 被操作体所属类型
     */
    private int targetType;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public long getScore() {
        return score;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public int getTargetContentType() {
        return targetContentType;
    }

    public int getTargetType() {
        return targetType;
    }

    /**
     * The target id is a long while the notification's own id is an int, so the two cannot be
     * mixed without narrowing.
     */
    public long getTargetId() {
        return targetId;
    }

    /**
     * Null when no sender was filled in, since object fields default to null.
     */
    public UserInfo getMsgSender() {
        return msgSender;
    }
}

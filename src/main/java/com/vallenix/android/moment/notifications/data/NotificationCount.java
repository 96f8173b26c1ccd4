/*
 * Holds the unread and pending counters for the notification entry points and sums them into badge
 * totals. The setters store raw per-kind counts, and the three aggregate getters derive their
 * totals at call time, so a total always reflects the latest set values. The IM message count has
 * no plain getter. It is only readable through getIMNotificationCount, which gates it on a plugin
 * check and a stored preference.
 */
package com.vallenix.android.moment.notifications.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.PluginRegistry;
import unnamed.PreferenceStore;

/**
 * 未读信息数量类
 */
public class NotificationCount extends BaseData {

    /**
     * 点赞未读信息数量
     */
    private int favoriteCount;

    /**
     * 评论未读信息数量
     */
    private int commentCount;

    /**
     * 关注未读信息数量
     */
    private int followCount;

    /**
     * 转发未读信息数量
     */
    private int forwardCount;

    /**
     * 新的问题待回答数
     */
    private int questionNewCount;

    /**
     * 被回答的待处理数
     */
    private int questionAnswerCount;

    /**
     * 精华问题待处理数
     */
    private int questionEssenceCount;

    /**
     * 关闭问题待处理
     */
    private int questionCloseCount;

    /**
     * IM消息未读数量
     */
    private int momentMessageCount;

    //Getter and Setter

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public int getQuestionNewCount() {
        return questionNewCount;
    }

    public void setQuestionNewCount(int questionNewCount) {
        this.questionNewCount = questionNewCount;
    }

    public int getQuestionAnswerCount() {
        return questionAnswerCount;
    }

    public void setQuestionAnswerCount(int questionAnswerCount) {
        this.questionAnswerCount = questionAnswerCount;
    }

    public int getQuestionEssenceCount() {
        return questionEssenceCount;
    }

    public void setQuestionEssenceCount(int questionEssenceCount) {
        this.questionEssenceCount = questionEssenceCount;
    }

    public int getQuestionCloseCount() {
        return questionCloseCount;
    }

    public void setQuestionCloseCount(int questionCloseCount) {
        this.questionCloseCount = questionCloseCount;
    }

    public void setMomentMessageCount(int momentMessageCount) {
        this.momentMessageCount = momentMessageCount;
    }
    /**
     * The local counter is only ever 0 or 1 and works as a flag. The stored IM count comes back
     * only when the plugin visibility check allows IM notifications and the tab-point preference
     * is on, with a missing preference read as true. For example, with momentMessageCount 7 it
     * returns 7 when both conditions hold and 0 when either fails.
     */
    public int getIMNotificationCount() {
        int count = 0;
        if (PluginRegistry.getVisibilityCheck().notifyImMessage() && PreferenceStore
                .get("com.vallenix.android.im.timchat.pref",
                        "com.vallenix.android.im.timchat.notify_tab_point", Boolean.valueOf(true)).booleanValue()) {
            count += 1;
        }
        return count > 0 ? momentMessageCount : 0;
    }
    /**
     * Sums the four question counts; for example 1 new, 2 answered, 0 essence and 1 closed gives
     * 4.
     */
    public int getQuestionNotificationCount() {
        int count = 0;

        count += getQuestionNewCount();
        count += getQuestionAnswerCount();
        count += getQuestionEssenceCount();
        count += getQuestionCloseCount();

        return count;
    }

    /**
     * Total for the discover entry: the favorite, comment, forward and follow counts plus the
     * whole question total, but never the IM count. With 2, 1, 0 and 3 and a question total of 4
     * it returns 10.
     */
    public int getDiscoverNotificationCount() {
        int count = 0;

        count += getFavoriteCount();
        count += getCommentCount();
        count += getForwardCount();
        count += getFollowCount();
        count += getQuestionNotificationCount();

        return count;
    }
}

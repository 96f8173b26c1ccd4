/*
 * Holds one feed article's server data plus client-only display state, with card and content type
 * codes kept as int constants. The getters for highlights and image URLs create empty containers
 * on first use, so those two never return null. Identity rests on the numeric id alone: equals and
 * hashCode ignore every other field. copyState pulls comment count, like flag, like count and
 * source column from a fresher instance into this one. The request id is taken from the attached
 * ExtendInfo only when it holds a positive value.
 */
package com.vallenix.android.moment.article.model;

import com.vallenix.android.common.data.BaseData;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class Article extends BaseData {
    /**
     * 基本card类型
     */
    public static final int CARD_TYPE_BIG_IMG = 1;  // 大图
    public static final int CARD_TYPE_TWO_IMG = 2;  // 小图组合
    public static final int CARD_TYPE_LITTLE_IMG = 3;   // 小图
    public static final int CARD_TYPE_TEXT = 4; // 文本
    public static final int CARD_TYPE_ONLY_IMG = 5; // 纯图片
    public static final int CARD_TYPE_THREE_IMG = 6;    // 三张小图
    public static final int CARD_TYPE_VIDEO = 7;    // 视频
    public static final int CARD_TYPE_AUDIO = 8;    // 音频
    /**
     * A sentinel far above the real card codes 1 to 8.
     */
    public static final int CARD_TYPE_LAST_INDEX = 999999;  // 索引末尾

    /**
     * getReqId returns this when there is no ExtendInfo or its reqId is zero or negative.
     */
    public static final long REQID_DEFAULT = -1;

    public static final int CARD_CONTENT_TYPE_NORMAL = 1;   // 图文
    public static final int CARD_CONTENT_TYPE_NATIVE = 2;   // native 原生信息流
    public static final int CARD_CONTENT_TYPE_VIDEO = 3;    // 视频
    public static final int CARD_CONTENT_TYPE_AUDIO = 4;    // 音频

    private long id;
    private String title;
    private String preface;
    private String source;  // 频道名称
    private int commentNum;
    private int likeNum;
    private int showType;
    private long favoriteTime;   // 收藏时间
    private long issueTime;      // 发布时间
    private long updateTime;
    private int contentType;    // 内容类型，区分除图文外的文章
    private int businessType;   // 业务类型
    private String contentURL;

    private int cardType;    // 卡片类型(大图、三图卡等)
    private int visitors;    // 访问人数
    private int[][] highlights; // 高亮部分
    private List<String> imgURLs;
    private Video video;
    private Audio audio;
    private Column sourceInfo;  // 频道来源
    /**
     * Stored as an int flag; isLike treats only 1 as liked, so any other value, such as 2, reads
     * as not liked.
     */
    private int isLike; // 1-like 0-not_like
    private int isFavor; // 1-favor 0-not_favor
    private ExtendInfo extendInfo;
    private long score; // 排序分数

    // 前端特定设置
    public boolean selected; // 选中状态
    public boolean pin;     // pin状态
    public boolean readed;  // 是否已读
    public boolean isPlaying;   // 播放状态
    public int progress;    // 播放进度

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreface() {
        return preface;
    }

    public void setPreface(String preface) {
        this.preface = preface;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public int getCardType() {
        return cardType;
    }

    public int getVisitors() {
        return visitors;
    }

    public void setVisitors(int visitors) {
        this.visitors = visitors;
    }

    /**
     * On first call with no value set, creates a 0-by-0 array and caches it in the field, so
     * callers can check its length without a null check.
     */
    public int[][] getHighlights() {
        if (highlights == null) {
            int[] dimensions = {0, 0};
            // With dimensions {0, 0} this is the same as new int[0][0]; the cast is needed because
            // Array.newInstance returns Object.
            highlights = (int[][]) Array.newInstance(int.class, dimensions);
        }
        return highlights;
    }

    /**
     * Returns the live list, so adding to it changes this article; after setImgURLs(null) the next
     * call creates a fresh empty list.
     */
    public List<String> getImgURLs() {
        if (imgURLs == null) {
            imgURLs = new ArrayList<String>();
        }
        return imgURLs;
    }

    public void setImgURLs(List<String> imgURLs) {
        this.imgURLs = imgURLs;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public Column getSourceInfo() {
        return sourceInfo;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(ExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public long getScore() {
        return score;
    }

    /**
     * Example: an ExtendInfo with reqId 12345 gives 12345, while reqId 0 or a null extendInfo
     * gives -1.
     */
    public long getReqId() {
        if (extendInfo != null && extendInfo.getReqId() > 0) {
            return extendInfo.getReqId();
        }
        return REQID_DEFAULT;
    }

    public boolean isLike() {
        return isLike == 1;
    }

    public void setLike(boolean like) {
        isLike = like ? 1 : 0;
    }

    public boolean isFavor() {
        return isFavor == 1;
    }

    public void setFavor(boolean favor) {
        isFavor = favor ? 1 : 0;
    }

    /**
     * Two articles with the same id are equal even if their titles or counts differ, and a
     * subclass instance also matches by id.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof Article)) {
            return false;
        }

        return id == ((Article) o).getId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its upper and lower halves, as Long.hashCode
        // does; for example, id 5 hashes to 5. It depends only on id, so it stays consistent with
        // equals.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Shares the other article's Column reference rather than copying it, and leaves favorite
     * state, times and text untouched. A null argument throws NullPointerException on the first
     * field read.
     */
    public void copyState(Article article) {
        this.commentNum = article.commentNum;
        this.isLike = article.isLike;
        this.sourceInfo = article.sourceInfo;
        this.likeNum = article.likeNum;
    }
}

/*
 * Holds the banner shown with recommended content: its display text, a jump link, a banner kind
 * and a target id and type pair.
 */
package com.vallenix.android.moment.list.data;

import com.vallenix.android.common.data.BaseData;

public class RecommendBanner extends BaseData {
    /**
     * 任务banner
     */
    public static final int TYPE_QUESTION_TASK = 1;
    /**
     * 问答流banner
     */
    public static final int TYPE_QUESTION_QA = 2;

    private String content;
    private String jumpUrl;
    /**
     * Compared against TYPE_QUESTION_TASK (1) or TYPE_QUESTION_QA (2); this class does not reject
     * any other value.
     */
    private int bannerType;
    /**
     * Target id and type have getters but no setters here, so a new instance reports 0 for both
     * until something outside this class fills the fields.
     */
    private long targetId;
    private int targetType;

    public void setContent(String content) {
        this.content = content;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getContent() {
        return content;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }
}

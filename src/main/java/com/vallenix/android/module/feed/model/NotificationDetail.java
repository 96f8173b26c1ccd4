/*
 * Model of a notification subject, with its type, its comments, and the subject kept as raw JSON
 * under subjectInfo. getArticle converts that JSON to an Article on first use and caches the
 * result.
 */
package com.vallenix.android.module.feed.model;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.JsonUtils;

public class NotificationDetail extends BaseData {

    public static final int TYPE_FEED = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_POST = 3;

    @SerializedName("subjectInfo")
    private JsonElement objectInfo;

    private Article article;

    private List<ArticleComment> comments;

    @SerializedName("subjectType")
    private int type;

    public List<ArticleComment> getComments() {
        return comments;
    }

    public int getType() {
        return type;
    }

    public Article getArticle() {
        if (article == null) {
            // Requires subjectInfo to be present, because objectInfo.toString() is called on it
            // directly. Once parsed, the cached Article is returned even if objectInfo changes
            // later.
            article = JsonUtils.fromJson(objectInfo.toString(), Article.class);
        }
        return article;
    }

    protected JsonElement getObjectInfo() {
        return objectInfo;
    }
}

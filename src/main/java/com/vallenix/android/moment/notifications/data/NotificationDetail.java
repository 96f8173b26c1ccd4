/*
 * Wraps a notification's subject as raw JSON and turns it into a Question, Article or Post only
 * when the matching getter is first called, caching the parsed object in its field. The subject
 * type is exposed so callers can pick the getter. No getter checks it, so each one parses the same
 * JSON against its own class.
 */
package com.vallenix.android.moment.notifications.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.question.data.Question;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.JsonUtils;

/**
 * 通知详情实体类
 */
public class NotificationDetail extends BaseData {


    /**
     * 通知对象类型
     */
    @SerializedName("subjectType")
    private int type;
    /**
     * 通知对象信息
     */
    @SerializedName("subjectInfo")
    private JsonElement objectInfo;

    /**
     * Comments carry no custom serialized name and are returned as stored, without lazy parsing.
     */
    private List<Comment> comments;

    private Question question;

    private Post post;

    private Article article;

    /**
     * Parses on the first call only. objectInfo must be non-null here or toString throws, and a
     * null parse result is parsed again on the next call.
     */
    public Question getQuestion() {
        if (question == null) {
            question = JsonUtils.fromJson(objectInfo.toString(), Question.class);
        }
        return question;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public Article getArticle() {
        if (article == null) {
            article= JsonUtils.fromJson(objectInfo.toString(), Article.class);
        }
        return article;
    }

    public Post getPost() {
        if (post == null) {
            post = JsonUtils.fromJson(getObjectInfo().toString(), Post.class);
        }
        return post;
    }

    public int getType() {
        return type;
    }
    private JsonElement getObjectInfo() {
        return objectInfo;
    }

}

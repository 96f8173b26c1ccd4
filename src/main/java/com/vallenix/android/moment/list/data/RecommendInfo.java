/*
 * Wraps one recommended item whose kind is given by type and whose payload arrives as raw JSON in
 * objectInfo. Each typed getter parses objectInfo into its model on the first call and caches the
 * result, so later calls return the same object. The setters store a model directly and stamp the
 * matching type code instead.
 */
package com.vallenix.android.moment.list.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.moment.question.data.Question;
import com.google.gson.JsonElement;

import unnamed.JsonUtils;

/**
 * 热点数据
 */
public class RecommendInfo extends BaseData {
    private int type;
    private Article article;
    private Post post;
    private Question question;
    private UserMainPageInfo userMainPageInfo;
    /**
     * Raw payload; a getter parses it only while that getter's cached field is still null, so a
     * getter called after the matching setter does not touch it.
     */
    private JsonElement objectInfo;

    public int getType() {
        return type;
    }

    public Article getArticle() {
        if (article == null) {
            article = JsonUtils.fromJson(objectInfo.toString(), Article.class);
        }
        return article;
    }

    public void setArticle(Article article) {
        // Type codes written by the setters: 1 for article, 3 for post, 5 for question; the user
        // page info has no setter and no code.
        type = 1;
        this.article = article;
    }

    public Post getPost() {
        if (post == null) {
            post = JsonUtils.fromJson(objectInfo.toString(), Post.class);
        }
        return post;
    }

    public void setPost(Post post) {
        type = 3;
        this.post = post;
    }

    public Question getQuestion() {
        if (question == null) {
            question = JsonUtils.fromJson(objectInfo.toString(), Question.class);
        }
        return question;
    }

    public void setQuestion(Question question) {
        type = 5;
        this.question = question;
    }

    public UserMainPageInfo getUserMainPageInfo() {
        if (userMainPageInfo == null) {
            userMainPageInfo = JsonUtils.fromJson(objectInfo.toString(), UserMainPageInfo.class);
        }
        return userMainPageInfo;
    }
}

/*
 * Wraps one favorited item whose body arrives as raw JSON, with type marking it as an article (1),
 * a post (3) or a question (5). Each typed getter parses objectInfo into its class on first call
 * and caches the result. getScore chooses the getter by type.
 */
package com.vallenix.android.moment.post.homepage.favorite;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.question.data.Question;
import com.google.gson.JsonElement;

import unnamed.JsonUtils;

public class Favorite extends BaseData {

    /**
     * 1:文章
     * 3:帖子
     * 5:问题
     */
    private int type;
    /**
     * Raw JSON of the item. Each typed getter calls toString on it, so it must not be null when
     * one of them first runs.
     */
    private JsonElement objectInfo;

    private Post post;
    private Article article;
    private Question question;

    public int getType() {
        return type;
    }

    /**
     * Parses once and then reuses the cached Post. type is not checked, so calling this on an
     * article entry still reads the JSON as a Post.
     */
    public Post getPost() {
        if (post == null){
            post = JsonUtils.fromJson(objectInfo.toString(),Post.class);
        }
        return post;
    }

    public Article getArticle() {
        if (article == null){
            article = JsonUtils.fromJson(objectInfo.toString(),Article.class);
        }
        return article;
    }

    public Question getQuestion() {
        if (question == null){
            question = JsonUtils.fromJson(objectInfo.toString(),Question.class);
        }
        return question;
    }

    /**
     * Type 3 gives the post's score, 1 the article's and 5 the question's. Any other type, for
     * example 2, returns 0 without parsing objectInfo.
     */
    public long getScore() {
        switch (type) {
            case 3:
                return getPost().getScore();
            case 1:
                return getArticle().getScore();
            case 5:
                return getQuestion().getScore();
            default:
                return 0;
        }
    }

}

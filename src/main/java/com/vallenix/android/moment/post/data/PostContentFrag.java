package com.vallenix.android.moment.post.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * One piece of a post's content: its display text and its type (1 plain text, 2 a reference to a
 * user's post, which carries the post and user ids).
 */
public class PostContentFrag extends BaseData implements Serializable {
    private int type;
    private String display;
    private long postId;
    private long userId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** A new frag with the same fields. */
    public PostContentFrag copy() {
        PostContentFrag copy = new PostContentFrag();
        copy.type = type;
        copy.display = display;
        copy.postId = postId;
        copy.userId = userId;
        return copy;
    }
}

/*
 * Plain data holder for a barrage comment, filled by its setters or by parsing; the text sits in
 * the nested DataBean, and amount formatting comes from BaseModel.
 */
package com.live.puzzle.model;

/**
 * A barrage comment: who sent it, when, and its text in data. type 1 marks the user's own comment.
 */
public class Comment extends BaseModel {
    private int userId;
    private String username;
    private String avatarUrl;
    private long time;
    private int type;
    private DataBean data;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null when no data was set, so callers reading the text must check it first.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The no-argument constructor serves parsers and leaves text null; the text constructor builds
     * a comment locally.
     */
    public static class DataBean extends BaseModel {
        private String text;

        public DataBean() {
        }

        public DataBean(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}

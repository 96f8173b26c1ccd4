/*
 * Builds the request body for posting a comment on a target, optionally as a reply to another
 * comment, and serializes it to JSON through Gson in writeJson.
 */
package com.vallenix.android.moment.comment.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class CommentRequest extends BaseData {

    private String comment;

    private long targetId;

    private int targetType;

    private long referCommentId;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public long getReferCommentId() {
        return referCommentId;
    }

    public void setReferCommentId(long referCommentId) {
        this.referCommentId = referCommentId;
    }

    @Override
    public String writeJson() {
        Gson gson = new Gson();
        // Gson turns every field into a tree, and referCommentId is then dropped when it is zero
        // or negative, so a top-level comment carries no reply id. For example, 0 leaves only
        // comment, targetId and targetType, while 42 keeps all four fields.
        JsonObject jsonObj = (JsonObject) gson.toJsonTree(this);
        if (referCommentId <= 0) {
            jsonObj.remove("referCommentId");
        }
        return jsonObj.toString();
    }
}

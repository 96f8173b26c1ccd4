/*
 * Posts a new comment as raw JSON to the comment-add URL and decodes the reply into a
 * CommentResult using Gson. After a successful post it records a statistics event.
 * CommentToPublish carries the target ID, the target type and the text; CommentWithReferToPublish
 * adds the ID of the comment being replied to.
 */
package com.vallenix.android.module.feed.api;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.feed.model.ArticleComment;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.ArticleUrls;
import unnamed.GsonHelper;
import unnamed.RawJsonPostApi;
import unnamed.Statistics2;

public class AddCommentApi extends RawJsonPostApi {
    public AddCommentApi(CommentToPublish commentToPublish) {
        // The request body is the payload's own JSON form, produced by writeJson.
        super(ArticleUrls.commentAddUrl(), commentToPublish.writeJson());
    }

    @Override
    public void onSuccess(Object result) {
        // The cast holds because decodeResponse always returns a CommentResult.
        handleResult((CommentResult) result);
    }

    protected void handleResult(CommentResult result) {
        super.onSuccess(result);
        // The event is tracked only after the base success handling has run.
        Statistics2.getInstance().trackEvent(Utils.getApp(), "30020005");
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    public CommentResult parseResult(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, CommentResult.class);
    }

    public static class CommentToPublish extends BaseData {
        protected long targetId;
        protected int targetType;
        protected String comment;

        public CommentToPublish() {
        }

        public CommentToPublish(long targetId, int targetType, String comment) {
            this.targetId = targetId;
            this.targetType = targetType;
            this.comment = comment;
        }
    }

    public static class CommentWithReferToPublish extends CommentToPublish {
        private long referCommentId;

        /**
         * Sets the inherited fields directly, because this constructor runs the no-argument base
         * constructor.
         */
        public CommentWithReferToPublish(long targetId, int targetType, long referCommentId, String comment) {
            this.targetId = targetId;
            this.targetType = targetType;
            this.comment = comment;
            this.referCommentId = referCommentId;
        }
    }

    public static class CommentResult extends BaseData {

        /**
         * The code and msg fields are parsed from the reply but are not checked here; a reply with
         * an error code still arrives in onSuccess.
         */
        private int code;
        private ArticleComment data;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public ArticleComment getData() {
            return data;
        }
    }
}

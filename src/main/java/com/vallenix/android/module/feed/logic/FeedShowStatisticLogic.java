/*
 * Holds FeedShowInfo, a record of one article's display: the article ID, the request ID, when the
 * display started, and how long it lasted. Instances can be built empty, from values, or copied
 * field by field from another instance.
 */
package com.vallenix.android.module.feed.logic;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.Expose;

public class FeedShowStatisticLogic {


    public static class FeedShowInfo extends BaseData {
        private String articleId;
        private long duration;
        /**
         * Only startTime carries Expose. This matters only to a Gson instance configured to honour
         * the annotation; such an instance would serialise startTime and skip the other fields.
         */
        @Expose
        public long startTime;
        private String reqId;

        public FeedShowInfo() {
        }

        public FeedShowInfo(String articleId, String reqId, long startTime, long duration) {
            this.startTime = startTime;
            this.reqId = reqId;
            this.articleId = articleId;
            this.duration = duration;
        }

        /**
         * Copies every field of info, which must not be null.
         */
        public FeedShowInfo(FeedShowInfo info) {
            this.startTime = info.startTime;
            this.reqId = info.reqId;
            this.articleId = info.articleId;
            this.duration = info.duration;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public String getReqId() {
            return reqId;
        }

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        @Override
        public String toString() {
            // The request ID is left out of this text.
            return String.format("articleId:%s, startTime:%s, duration:%s", articleId, startTime, duration);
        }
    }

}

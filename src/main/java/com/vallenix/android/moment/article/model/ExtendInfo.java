/*
 * Carries request metadata for an article: an origin label and the request id that
 * Article.getReqId reads, where zero or negative counts as absent.
 */
package com.vallenix.android.moment.article.model;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class ExtendInfo extends BaseData implements Serializable{
    private String from;

    private long reqId;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getReqId() {
        return reqId;
    }

    public void setReqId(long reqId) {
        this.reqId = reqId;
    }
}

package com.vallenix.android.one_to_one.detail.data;

import com.vallenix.android.common.data.BaseData;

/** A user's rating and comment on a finished one-to-one lesson, posted as JSON. */
public class EvaluateRequest extends BaseData {
    private long reservationId;
    private float score;
    private String comment;

    public void setReservationId(long reservationId) {
        this.reservationId = reservationId;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

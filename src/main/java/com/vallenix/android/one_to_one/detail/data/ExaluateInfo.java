/*
 * Holds one read-only evaluation record: its id, the reservation and user it belongs to, a text
 * comment, a float score, and created and updated times. There are only getters, no setters or
 * constructor, so code outside this class fills the fields.
 */
package com.vallenix.android.one_to_one.detail.data;

import com.vallenix.android.common.data.BaseData;

public class ExaluateInfo extends BaseData {
    private long id;
    private long reservationId;
    private String comment;
    private float score;
    private long createdTime;
    private long updatedTime;
    private long userId;

    public long getId() {
        return id;
    }

    public long getReservationId() {
        return reservationId;
    }

    public String getComment() {
        return comment;
    }

    public float getScore() {
        return score;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public long getUserId() {
        return userId;
    }
}

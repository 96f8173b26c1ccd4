package com.vallenix.android.one_to_one.question.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The question a user saves for a reservation: its text and the ids of the uploaded images and
 * audio clips. Sent as JSON.
 */
public class QuestionRequest extends BaseData {
    private long reservationId;
    private String textContent;
    private List<String> imageResourceIds;
    private List<String> mediaUploadIds;

    public void setReservationId(long reservationId) {
        this.reservationId = reservationId;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setImageResourceIds(List<String> imageResourceIds) {
        this.imageResourceIds = imageResourceIds;
    }

    public void setMediaUploadIds(List<String> mediaUploadIds) {
        this.mediaUploadIds = mediaUploadIds;
    }
}

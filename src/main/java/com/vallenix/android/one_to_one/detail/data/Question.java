/*
 * Describes one question attached to a reservation: two note strings, a text body, and lists of
 * image and audio attachments. All of it is exposed through read-only getters.
 */
package com.vallenix.android.one_to_one.detail.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class Question extends BaseData {
    private long id;
    private long reservationId;
    private String note;
    private String textNote;
    private String textContent;

    /**
     * Neither list has an initializer, so each is null until filled. The getters return the stored
     * list itself, not a copy.
     */
    private List<QuestionImageContent> imageContents;
    private List<QuestionAudioContent> audioContents;

    public long getId() {
        return id;
    }

    public long getReservationId() {
        return reservationId;
    }

    public String getNote() {
        return note;
    }

    public String getTextNote() {
        return textNote;
    }

    public String getTextContent() {
        return textContent;
    }

    public List<QuestionImageContent> getImageContents() {
        return imageContents;
    }

    public List<QuestionAudioContent> getAudioContents() {
        return audioContents;
    }
}

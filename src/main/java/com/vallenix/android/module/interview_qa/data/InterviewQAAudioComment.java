/*
 * Extends the MediaMeta media description with an upload media id and carries both across Android
 * Parcels. The superclass writes its fields first and the id is appended after them, so
 * writeToParcel and the Parcel constructor must be changed together.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;

import com.vallenix.android.business.ke.data.MediaMeta;

public class InterviewQAAudioComment extends MediaMeta {

    /**
     * Only the Parcel constructor assigns this field, so it is null on an instance made with the
     * no-argument constructor.
     */
    private String uploadMediaId;
    public String getUploadMediaId() {
        return uploadMediaId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uploadMediaId);
    }

    public InterviewQAAudioComment() {
    }

    /**
     * Lets MediaMeta read its own fields before reading uploadMediaId, the same order
     * writeToParcel uses; reading the id first would misread every value.
     */
    protected InterviewQAAudioComment(Parcel in) {
        super(in);
        this.uploadMediaId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterviewQAAudioComment> CREATOR = new Creator<InterviewQAAudioComment>() {
        @Override
        public InterviewQAAudioComment createFromParcel(Parcel source) {
            return new InterviewQAAudioComment(source);
        }

        @Override
        public InterviewQAAudioComment[] newArray(int size) {
            return new InterviewQAAudioComment[size];
        }
    };
}

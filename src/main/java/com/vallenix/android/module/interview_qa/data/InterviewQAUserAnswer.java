/*
 * Holds a user's answer to one question and carries it across Android Parcels: the answer media,
 * an answer time, the exercise id, an id and a status. The status here is a String, unlike
 * InterviewQAExerciseDetail's int status, so that class's STATUS_ codes do not apply to it.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.data.BaseData;

public class InterviewQAUserAnswer extends BaseData implements Parcelable {
    private MediaMeta answerMedia;
    private long answerTime;
    private long exerciseId;
    private int id;
    /**
     * Kept as free text; no code in this class checks or interprets it.
     */
    private String status;

    public MediaMeta getAnswerMedia() {
        return answerMedia;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public InterviewQAUserAnswer() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The media goes first with its class name and may be null. The Parcel constructor reads
        // it with MediaMeta's class loader and then reads the two longs, the int and the string in
        // this same order.
        dest.writeParcelable(this.answerMedia, flags);
        dest.writeLong(this.answerTime);
        dest.writeLong(this.exerciseId);
        dest.writeInt(this.id);
        dest.writeString(this.status);
    }

    protected InterviewQAUserAnswer(Parcel in) {
        this.answerMedia = in.readParcelable(MediaMeta.class.getClassLoader());
        this.answerTime = in.readLong();
        this.exerciseId = in.readLong();
        this.id = in.readInt();
        this.status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterviewQAUserAnswer> CREATOR = new Creator<InterviewQAUserAnswer>() {
        @Override
        public InterviewQAUserAnswer createFromParcel(Parcel source) {
            return new InterviewQAUserAnswer(source);
        }

        @Override
        public InterviewQAUserAnswer[] newArray(int size) {
            return new InterviewQAUserAnswer[size];
        }
    };
}

/*
 * Holds a teacher's correction of one question and carries it across Android Parcels: the
 * exercise, record and question ids, a text comment, a correction time, and lists of image and
 * audio comments. Each InterviewQAUserQuestion can hold one. Both lists are written as typed
 * lists, so each element goes through its own class's writeToParcel and is rebuilt through that
 * class's CREATOR.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class InterviewQATeacherCorrection extends BaseData implements Parcelable {
    private long exerciseId;
    private int id;
    private int questionId;
    private String textComment;
    private long correctTime;
    /**
     * Either list may be null. The getters return the stored lists themselves, so a caller's edits
     * change this object.
     */
    private List<InterviewQAImageMeta> imageComments;
    private List<InterviewQAAudioComment> audioComments;

    public long getExerciseId() {
        return exerciseId;
    }

    public int getId() {
        return id;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getTextComment() {
        return textComment;
    }

    public long getCorrectTime() {
        return correctTime;
    }

    public List<InterviewQAImageMeta> getImageComments() {
        return imageComments;
    }

    public List<InterviewQAAudioComment> getAudioComments() {
        return audioComments;
    }

    public InterviewQATeacherCorrection() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.exerciseId);
        dest.writeInt(this.id);
        dest.writeInt(this.questionId);
        dest.writeString(this.textComment);
        dest.writeLong(this.correctTime);
        // The image list goes before the audio list. The reader must keep this order and use the
        // matching CREATOR for each list, or elements are decoded as the wrong type.
        dest.writeTypedList(this.imageComments);
        dest.writeTypedList(this.audioComments);
    }

    protected InterviewQATeacherCorrection(Parcel in) {
        this.exerciseId = in.readLong();
        this.id = in.readInt();
        this.questionId = in.readInt();
        this.textComment = in.readString();
        this.correctTime = in.readLong();
        this.imageComments = in.createTypedArrayList(InterviewQAImageMeta.CREATOR);
        // InterviewQAAudioComment.CREATOR reads MediaMeta's fields and then the upload media id,
        // the order in which that class writes them.
        this.audioComments = in.createTypedArrayList(InterviewQAAudioComment.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterviewQATeacherCorrection> CREATOR = new Creator<InterviewQATeacherCorrection>() {
        @Override
        public InterviewQATeacherCorrection createFromParcel(Parcel source) {
            return new InterviewQATeacherCorrection(source);
        }

        @Override
        public InterviewQATeacherCorrection[] newArray(int size) {
            return new InterviewQATeacherCorrection[size];
        }
    };
}

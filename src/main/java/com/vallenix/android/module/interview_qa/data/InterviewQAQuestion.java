/*
 * Holds one interview question and carries it across Android Parcels: its content text, number,
 * id, quizId, the tikuCourseId and tikuQuestionId values, and a reading audio MediaMeta that may
 * be null. InterviewQAUserQuestion holds one of these per entry. writeToParcel and the Parcel
 * constructor handle the seven fields in one fixed order, so any change must be made to both.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.data.BaseData;

public class InterviewQAQuestion extends BaseData implements Parcelable {


    private int tikuCourseId;
    private int tikuQuestionId;
    private String content;
    private int id;
    private int number;
    private int quizId;
    private MediaMeta readingAudio;

    public int getTikuCourseId() {
        return tikuCourseId;
    }

    public int getTikuQuestionId() {
        return tikuQuestionId;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public int getQuizId() {
        return quizId;
    }

    public MediaMeta getReadingAudio() {
        return readingAudio;
    }

    public InterviewQAQuestion() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tikuCourseId);
        dest.writeInt(this.tikuQuestionId);
        dest.writeString(this.content);
        dest.writeInt(this.id);
        dest.writeInt(this.number);
        dest.writeInt(this.quizId);
        // Written with its class name so a null value survives the round trip; the reader restores
        // it with MediaMeta's class loader.
        dest.writeParcelable(this.readingAudio, flags);
    }

    /**
     * The reads must follow the write order: two ints, the content string, three ints, then the
     * audio. A mismatch shifts every read after it.
     */
    protected InterviewQAQuestion(Parcel in) {
        this.tikuCourseId = in.readInt();
        this.tikuQuestionId = in.readInt();
        this.content = in.readString();
        this.id = in.readInt();
        this.number = in.readInt();
        this.quizId = in.readInt();
        this.readingAudio = in.readParcelable(MediaMeta.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterviewQAQuestion> CREATOR = new Creator<InterviewQAQuestion>() {
        @Override
        public InterviewQAQuestion createFromParcel(Parcel source) {
            return new InterviewQAQuestion(source);
        }

        @Override
        public InterviewQAQuestion[] newArray(int size) {
            return new InterviewQAQuestion[size];
        }
    };

}

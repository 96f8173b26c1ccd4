/*
 * Describes a quiz and carries it across Android Parcels: title and description, start and end
 * times, an exam time value, a total question count, and two MediaMeta values for attention media
 * and a background video. InterviewQAExerciseDetail holds one as its interviewQuiz. The field
 * order shared by writeToParcel and the Parcel constructor is the only format, so the two must
 * change together.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.data.BaseData;

public class InterviewQAQuiz extends BaseData implements Parcelable {

    private MediaMeta attentionMedia;
    private MediaMeta backgroundVideo;
    private String desc;
    private long endTime;
    /**
     * Stored as an int, unlike the long start and end times, and written with writeInt and read
     * with readInt to match.
     */
    private int examTimeMils;
    private int id;
    private long startTime;
    private String title;
    private int totalQuestionNum;

    public MediaMeta getAttentionMedia() {
        return attentionMedia;
    }

    public MediaMeta getBackgroundVideo() {
        return backgroundVideo;
    }

    public String getDesc() {
        return desc;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getExamTimeMils() {
        return examTimeMils;
    }

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A count stored as received and independent of how many question entries an exercise detail
     * actually lists.
     */
    public int getTotalQuestionNum() {
        return totalQuestionNum;
    }

    public InterviewQAQuiz() {
    }


    /**
     * Both media fields go first, each with its class name so either may be null. Reordering here
     * needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.attentionMedia, flags);
        dest.writeParcelable(this.backgroundVideo, flags);
        dest.writeString(this.desc);
        dest.writeLong(this.endTime);
        dest.writeInt(this.examTimeMils);
        dest.writeInt(this.id);
        dest.writeLong(this.startTime);
        dest.writeString(this.title);
        dest.writeInt(this.totalQuestionNum);
    }

    /**
     * Reads the two media values with MediaMeta's class loader, then the strings and numbers in
     * write order.
     */
    protected InterviewQAQuiz(Parcel in) {
        this.attentionMedia = in.readParcelable(MediaMeta.class.getClassLoader());
        this.backgroundVideo = in.readParcelable(MediaMeta.class.getClassLoader());
        this.desc = in.readString();
        this.endTime = in.readLong();
        this.examTimeMils = in.readInt();
        this.id = in.readInt();
        this.startTime = in.readLong();
        this.title = in.readString();
        this.totalQuestionNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterviewQAQuiz> CREATOR = new Creator<InterviewQAQuiz>() {
        @Override
        public InterviewQAQuiz createFromParcel(Parcel source) {
            return new InterviewQAQuiz(source);
        }

        @Override
        public InterviewQAQuiz[] newArray(int size) {
            return new InterviewQAQuiz[size];
        }
    };
}

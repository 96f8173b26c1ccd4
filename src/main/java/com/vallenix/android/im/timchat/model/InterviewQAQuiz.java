package com.vallenix.android.im.timchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InterviewQAQuiz implements Parcelable {
    private String backgroundVod;
    private String desc;
    private long endTime;
    private int examTimeMils;
    private int id;
    private long startTime;
    private String title;
    private int totalQuestionNum;

    public String getBackgroundVod() {
        return backgroundVod;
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

    public int getTotalQuestionNum() {
        return totalQuestionNum;
    }

    public InterviewQAQuiz() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backgroundVod);
        dest.writeString(desc);
        dest.writeLong(endTime);
        dest.writeInt(examTimeMils);
        dest.writeInt(id);
        dest.writeLong(startTime);
        dest.writeString(title);
        dest.writeInt(totalQuestionNum);
    }

    public static final Creator<InterviewQAQuiz> CREATOR
            = new Creator<InterviewQAQuiz>() {
        @Override
        public InterviewQAQuiz createFromParcel(Parcel in) {
            return new InterviewQAQuiz(in);
        }

        @Override
        public InterviewQAQuiz[] newArray(int size) {
            return new InterviewQAQuiz[size];
        }
    };

    protected InterviewQAQuiz(Parcel in) {
        backgroundVod = in.readString();
        desc = in.readString();
        endTime = in.readLong();
        examTimeMils = in.readInt();
        id = in.readInt();
        startTime = in.readLong();
        title = in.readString();
        totalQuestionNum = in.readInt();
    }
}

package com.vallenix.android.im.timchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InterviewQAInform implements Parcelable {

    public static final int STATUS_STUDENT_EXERCISE_EXPIRED = -10;
    public static final int STATUS_STUDENT_EXERCISE_NOT_ANSWER = 0;
    public static final int STATUS_STUDENT_EXERCISE_ANSWERING = 1;
    public static final int STATUS_STUDENT_EXERCISE_ANSWERED_UPLOADING = 2;
    public static final int STATUS_STUDENT_EXERCISE_ANSWERED_NOT_CORRECT = 3;
    public static final int STATUS_STUDENT_EXERCISE_CORRECTED = 4;


    private int exerciseId;
    private int status;
    private int courseId;
    private String kePrefix;
    private InterviewQAQuiz interviewQuiz;

    public int getExerciseId() {
        return exerciseId;
    }

    public int getStatus() {
        return status;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getKePrefix() {
        return kePrefix;
    }

    public InterviewQAQuiz getInterviewQuiz() {
        return interviewQuiz;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exerciseId);
        dest.writeInt(status);
        dest.writeInt(courseId);
        dest.writeString(kePrefix);
        dest.writeParcelable(interviewQuiz, flags);
    }

    public static final Creator<InterviewQAInform> CREATOR
            = new Creator<InterviewQAInform>() {
        @Override
        public InterviewQAInform createFromParcel(Parcel in) {
            return new InterviewQAInform(in);
        }

        @Override
        public InterviewQAInform[] newArray(int size) {
            return new InterviewQAInform[size];
        }
    };

    public InterviewQAInform() {
    }

    protected InterviewQAInform(Parcel in) {
        exerciseId = in.readInt();
        status = in.readInt();
        courseId = in.readInt();
        kePrefix = in.readString();
        interviewQuiz = in.readParcelable(InterviewQAQuiz.class.getClassLoader());
    }
}

/*
 * Bundles one entry of an exercise and carries it across Android Parcels: the question, a
 * questionId, the teacher's correction and the user's answer. InterviewQAExerciseDetail keeps a
 * list of these and rebuilds them through CREATOR. The three nested objects each go through
 * writeParcelable, so any of them may be null, for example an entry with no correction.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class InterviewQAUserQuestion extends BaseData implements Parcelable {

    private InterviewQAQuestion interviewQuestion;
    /**
     * Stored separately from the nested question's own id; nothing here checks that the two agree.
     */
    private int questionId;
    private InterviewQATeacherCorrection teacherQuestionCorrection;
    private InterviewQAUserAnswer userQuestionAnswer;

    public InterviewQAQuestion getInterviewQuestion() {
        return interviewQuestion;
    }

    public int getQuestionId() {
        return questionId;
    }

    public InterviewQATeacherCorrection getTeacherQuestionCorrection() {
        return teacherQuestionCorrection;
    }

    public InterviewQAUserAnswer getUserQuestionAnswer() {
        return userQuestionAnswer;
    }


    /**
     * Writes the question, then the id, then the correction, then the answer; the Parcel
     * constructor must keep exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.interviewQuestion, flags);
        dest.writeInt(this.questionId);
        dest.writeParcelable(this.teacherQuestionCorrection, flags);
        dest.writeParcelable(this.userQuestionAnswer, flags);
    }

    public InterviewQAUserQuestion() {
    }

    /**
     * Reads in the order writeToParcel wrote, passing each nested object's own class loader so its
     * class resolves. Swapping the correction and answer reads would hand each one's bytes to the
     * wrong creator.
     */
    protected InterviewQAUserQuestion(Parcel in) {
        this.interviewQuestion = in.readParcelable(InterviewQAQuestion.class.getClassLoader());
        this.questionId = in.readInt();
        this.teacherQuestionCorrection = in.readParcelable(InterviewQATeacherCorrection.class.getClassLoader());
        this.userQuestionAnswer = in.readParcelable(InterviewQAUserAnswer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterviewQAUserQuestion> CREATOR = new Creator<InterviewQAUserQuestion>() {
        @Override
        public InterviewQAUserQuestion createFromParcel(Parcel source) {
            return new InterviewQAUserQuestion(source);
        }

        @Override
        public InterviewQAUserQuestion[] newArray(int size) {
            return new InterviewQAUserQuestion[size];
        }
    };
}

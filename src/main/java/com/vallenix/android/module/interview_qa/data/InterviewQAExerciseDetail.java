/*
 * Holds one interview exercise and carries it across Android Parcels: scores, time values, status
 * and business type, the teacher, the quiz, and a list of per-question entries. Each entry is an
 * InterviewQAUserQuestion holding the question, the user's answer and the teacher's correction, so
 * one parcel carries the whole tree. remainTime and status are the only fields with setters; in
 * this class every other field is assigned only by the Parcel constructor. writeToParcel and that
 * constructor handle the fields in one fixed order that both must keep.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class InterviewQAExerciseDetail extends BaseData implements Parcelable {


    /**
     * Codes for the status field: 0 to 7 run in sequence and the expired code sits apart at -10.
     * Nothing in this class checks that status holds one of them.
     */
    public static final int STATUS_STUDENT_EXERCISE_NOT_ANSWER     = 0;
    public static final int STATUS_STUDENT_EXERCISE_ANSWERING                   = 1;
    public static final int STATUS_STUDENT_EXERCISE_ANSWERED_UPLOADING          = 2;
    public static final int STATUS_STUDENT_EXERCISE_ANSWERED_NOT_CORRECT    = 3;

    public static final int STATUS_STUDENT_EXERCISE_CORRECTED    = 4;
    public static final int STATUS_STUDENT_EXERCISE_ANSWER_TRANSCODING    = 5;
    public static final int STATUS_STUDENT_EXERCISE_UPLOAD_SUCCESS    = 6;

    public static final int STATUS_STUDENT_EXERCISE_DISTRIBUTING_TEACHER   = 7;

    public static final int STATUS_STUDENT_EXERCISE_EXPIRED = -10;


    /**
     * Codes for bizType; the value is stored as read and is not checked against them.
     */
    public static final int BIZ_TYPE_KE = 1;
    public static final int BIZ_TYPE_TIKU = 2;


    private long exerciseId;
    private float innerScore;
    private long answerTime;
    private int bizType;
    private int createMode;
    private boolean canApplyRemark;
    private boolean canUserComment;
    private boolean hasUserComment;
    private int courseId;
    private Teacher qaTeacher;
    private int currentAnsweredQuestionNum;
    private int id;
    private InterviewQAQuiz interviewQuiz;
    private long remainTime;
    private long showTime;
    private long remainCorrectTime;
    private int status;
    private int userId;

    /**
     * May be null, which getQuestionNum treats as zero questions.
     */
    private List<InterviewQAUserQuestion> userInterviewQuestions;

    public long getExerciseId() {
        return exerciseId;
    }

    public float getInnerScore() {
        return innerScore;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public int getBizType() {
        return bizType;
    }

    public int getCreateMode() {
        return createMode;
    }

    public boolean isCanApplyRemark() {
        return canApplyRemark;
    }

    public boolean isCanUserComment() {
        return canUserComment;
    }

    public boolean isHasUserComment() {
        return hasUserComment;
    }

    public int getCourseId() {
        return courseId;
    }

    public Teacher getQATeacher() {
        return qaTeacher;
    }

    public int getCurrentAnsweredQuestionNum() {
        return currentAnsweredQuestionNum;
    }

    public int getId() {
        return id;
    }

    public InterviewQAQuiz getInterviewQuiz() {
        return interviewQuiz;
    }

    public long getRemainTime() {
        return remainTime;
    }

    /**
     * Overwrites the stored remaining time; writeToParcel passes on the new value.
     */
    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public long getRemainCorrectTime() {
        return remainCorrectTime;
    }

    /**
     * Overwrites the status locally without checking it against the STATUS_ codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Counts the entries in the question list, giving 0 when the list is null; a list of three
     * entries gives 3. The count comes from the list, not from currentAnsweredQuestionNum or the
     * quiz's totalQuestionNum, which are stored separately.
     */
    public int getQuestionNum() {
        if (userInterviewQuestions == null) {
            return 0;
        }
        return userInterviewQuestions.size();
    }

    /**
     * Returns the held list itself rather than a copy, so a caller's changes to it change this
     * object.
     */
    public List<InterviewQAUserQuestion> getUserInterviewQuestions() {
        return userInterviewQuestions;
    }
    /**
     * Requires a non-null list and an index from 0 to getQuestionNum() - 1; otherwise the call
     * throws.
     */
    public InterviewQAUserQuestion getQuestion(int index) {
        return userInterviewQuestions.get(index);
    }


    public InterviewQAExerciseDetail() {
    }

    /**
     * The order of writes here is the contract with the Parcel constructor. Adding, removing or
     * reordering a field on only one side shifts every later read. Booleans go out as one byte
     * each, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.exerciseId);
        dest.writeFloat(this.innerScore);
        dest.writeLong(this.answerTime);
        dest.writeInt(this.bizType);
        dest.writeInt(this.createMode);
        dest.writeByte(this.canApplyRemark ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canUserComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasUserComment ? (byte) 1 : (byte) 0);
        dest.writeInt(this.courseId);
        // writeParcelable records the class name along with the object and accepts null, so the
        // reader can pick the matching creator.
        dest.writeParcelable(this.qaTeacher, flags);
        dest.writeInt(this.currentAnsweredQuestionNum);
        dest.writeInt(this.id);
        dest.writeParcelable(this.interviewQuiz, flags);
        dest.writeLong(this.remainTime);
        dest.writeLong(this.showTime);
        dest.writeLong(this.remainCorrectTime);
        dest.writeInt(this.status);
        dest.writeInt(this.userId);
        // A typed list stores the element count and then each element's own data, with no class
        // names. The reader must use InterviewQAUserQuestion.CREATOR, and a null list comes back
        // as null.
        dest.writeTypedList(this.userInterviewQuestions);
    }

    protected InterviewQAExerciseDetail(Parcel in) {
        this.exerciseId = in.readLong();
        this.innerScore = in.readFloat();
        this.answerTime = in.readLong();
        this.bizType = in.readInt();
        this.createMode = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 written.
        this.canApplyRemark = in.readByte() != 0;
        this.canUserComment = in.readByte() != 0;
        this.hasUserComment = in.readByte() != 0;
        this.courseId = in.readInt();
        // The class loader of the expected type is passed so the nested object's class can be
        // resolved.
        this.qaTeacher = in.readParcelable(Teacher.class.getClassLoader());
        this.currentAnsweredQuestionNum = in.readInt();
        this.id = in.readInt();
        this.interviewQuiz = in.readParcelable(InterviewQAQuiz.class.getClassLoader());
        this.remainTime = in.readLong();
        this.showTime = in.readLong();
        this.remainCorrectTime = in.readLong();
        this.status = in.readInt();
        this.userId = in.readInt();
        this.userInterviewQuestions = in.createTypedArrayList(InterviewQAUserQuestion.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<InterviewQAExerciseDetail> CREATOR = new Creator<InterviewQAExerciseDetail>() {
        @Override
        public InterviewQAExerciseDetail createFromParcel(Parcel source) {
            return new InterviewQAExerciseDetail(source);
        }

        @Override
        public InterviewQAExerciseDetail[] newArray(int size) {
            return new InterviewQAExerciseDetail[size];
        }
    };
}

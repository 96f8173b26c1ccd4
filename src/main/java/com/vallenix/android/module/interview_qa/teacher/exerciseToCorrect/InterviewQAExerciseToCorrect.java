/*
 * Read-only record of one exercise shown in the list of work to correct, returning its fields as
 * stored. The list screen reads the student, the quiz, the remaining time and the exercise id; the
 * id is passed on when a row is opened.
 */
package com.vallenix.android.module.interview_qa.teacher.exerciseToCorrect;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.interview_qa.data.InterviewQAQuiz;

public class InterviewQAExerciseToCorrect extends BaseData {
    private long exerciseId;
    private long receiveTime;
    private String status;
    private InterviewQAQuiz interviewQuiz;
    private InterviewQAStudent student;
    /**
     * The list screen shows this value through TimeFormatUtils.formatDuration as the row's
     * remaining time.
     */
    private long remainCorrectTime;

    public long getExerciseId() {
        return exerciseId;
    }

    public InterviewQAQuiz getInterviewQuiz() {
        return interviewQuiz;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public long getRemainCorrectTime() {
        return remainCorrectTime;
    }

    public String getStatus() {
        return status;
    }

    public InterviewQAStudent getStudent() {
        return student;
    }
}

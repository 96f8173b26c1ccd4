/*
 * Read-only summary of one exercise as listed by InterviewExerciseListActivity. It holds the
 * owning quiz, the created time, the status code and whether a remark can be applied for. Only
 * getters are present, and the list activity turns status and canApplyRemark into row labels.
 */
package com.vallenix.android.module.interview_qa.student.homework;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.interview_qa.data.InterviewQAQuiz;

public class InterviewQAExerciseBrief extends BaseData {
    private String bizType;
    private int courseId;
    private long createdTime;
    private long exerciseId;
    private boolean canApplyRemark;
    private InterviewQAQuiz interviewQuiz;
    private int status;
    private int userId;

    public String getBizType() {
        return bizType;
    }

    public int getCourseId() {
        return courseId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public boolean isCanApplyRemark() {
        return canApplyRemark;
    }

    public InterviewQAQuiz getInterviewQuiz() {
        return interviewQuiz;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }
}

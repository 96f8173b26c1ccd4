/*
 * Read-only data holder for one saved evaluation: its integer score, comment text, creation time
 * and exercise id, filled from a server response and read when an existing evaluation is shown.
 */
package com.vallenix.android.module.interview_qa.student.evaluation;

import com.vallenix.android.common.data.BaseData;

public class InterviewQACorrectionComment extends BaseData {
    private int score;
    private String comment;
    private long createdTime;
    private long exerciseId;

    public String getComment() {
        return comment;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public int getScore() {
        return score;
    }
}

/*
 * Response item holding the assigned QA teacher; getQATeacher can return null, which callers
 * check.
 */
package com.vallenix.android.module.interview_qa.student.teacherList;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

public class InterviewQATeacherMeta extends BaseData {
    private Teacher qaTeacher;

    public Teacher getQATeacher() {
        return qaTeacher;
    }
}

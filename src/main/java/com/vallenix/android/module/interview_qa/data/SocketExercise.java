package com.vallenix.android.module.interview_qa.data;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

/** Payload of an "EXERCISE" socket message: a teacher was assigned to an exercise. */
public class SocketExercise extends BaseData {

    public long exerciseId;

    public Teacher teacher;
}

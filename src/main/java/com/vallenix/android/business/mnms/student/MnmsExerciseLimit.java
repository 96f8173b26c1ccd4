package com.vallenix.android.business.mnms.student;

import com.vallenix.android.common.data.BaseData;

/**
 * How many interview remarks the student may still ask for.
 */
public class MnmsExerciseLimit extends BaseData {
    public int interviewRemarkCount;
}

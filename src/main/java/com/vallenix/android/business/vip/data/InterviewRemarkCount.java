/*
 * Holds two interview counters as public ints, which stay 0 unless assigned, with plain getters;
 * UserMemberState reads only the remark count.
 */
package com.vallenix.android.business.vip.data;

import com.vallenix.android.common.data.BaseData;

public class InterviewRemarkCount extends BaseData {

    public int interviewRemarkCount;
    public int interviewPracticeCount;

    public int getInterviewRemarkCount() {
        return interviewRemarkCount;
    }

    public int getInterviewPracticeCount() {
        return interviewPracticeCount;
    }
}

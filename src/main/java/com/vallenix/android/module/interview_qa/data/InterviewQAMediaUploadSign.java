/*
 * Holds an id and a sign string for a media upload; no code in this class assigns either field.
 */
package com.vallenix.android.module.interview_qa.data;

import com.vallenix.android.common.data.BaseData;

public class InterviewQAMediaUploadSign extends BaseData {

    private String id;
    private String sign;

    public String getId() {
        return id;
    }

    public String getSign() {
        return sign;
    }
}

/*
 * Read-only record of one student attached to an exercise. The list screen uses only the nickname
 * and the avatar URL; the other fields are just returned as stored.
 */
package com.vallenix.android.module.interview_qa.teacher.exerciseToCorrect;

import com.vallenix.android.common.data.BaseData;

public class InterviewQAStudent extends BaseData {
    private int id;
    private String encodedAccount;
    private String nickName;
    private String avatarUrl;
    private long createdTime;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getEncodedAccount() {
        return encodedAccount;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }
}

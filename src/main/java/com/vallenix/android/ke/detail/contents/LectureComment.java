/*
 * One comment on a lecture, with the author's nickname and avatar, the text, a creation time and a
 * score. The class has no setters, so its values can only be read through the getters.
 */
package com.vallenix.android.ke.detail.contents;

import com.vallenix.android.common.data.BaseData;

public class LectureComment extends BaseData {
    private String nickName;
    private String avatar;
    private String comment;
    private long createdTime;
    private float fiveGradeScore;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getComment() {
        return comment;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public float getFiveGradeScore() {
        return fiveGradeScore;
    }
}
